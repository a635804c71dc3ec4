/*
 * Lets the user tick followers to put into a new chat group or to add to an existing one, then
 * returns their ids to the caller as an activity result. initView reads the intent extras, looks
 * up the existing group when a groupId is given, wires the search box, clear button and row
 * clicks, and starts loadData, whose callback fills alluserList, gives each user a one-letter
 * header and shows the sorted list. Checked usernames live in selectNameList, which outlives every
 * PickContactAdapter a search builds; each adapter copies it into its own per-row flags. On save,
 * onClick maps those names back to "dahe_"-prefixed uids, drops existing members and also returns
 * a name built from the first selected usernames.
 */
package com.galvedex.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ContactAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.MyEntry;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.user.PmUserVariables;
import com.galvedex.forum.vo.user.Userinfo;
import com.galvedex.forum.widget.Sidebar;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Callers choose the mode with the int extra "from", pass the account type as the serializable
 * extra "medals", and read "newmembers" and "groupNameString" from the RESULT_OK intent.
 */
public class GroupPickContactsActivity extends BaseActivity implements View.OnClickListener {

    /***从添加群聊界面来*/
    public static final int FROM_ADD = 0;
    
    /***从创建群聊界面进来*/
    public static final int FROM_CREATE = 1;
    
    private static final String TAG = "GroupPickContactsActivity";
    private ImageButton btnBack;

    private Button btnSave;
    private ListView listView;

    private EditText searchbox;

    private ImageButton clearSearch;
    protected boolean isCreatingNewGroup;

    /**
     * Stays 0 when no group is looked up; in add mode that makes the add-mode limit check reject
     * every pick, since 0 + 0 >= 0.
     */
    private int groupMaxUsers;

    /**
     * Ids of people already in the group, compared against "dahe_" plus a user's uid; non-null
     * once initView gets past the group lookup.
     */
    private List<String> existingMembers;

    private PickContactAdapter pickContactAdapter;

    private String groupNameString;

    /**
     * Usernames, not uids, of the checked rows, shared by every adapter and kept across searches.
     * Because selection is keyed by username, users sharing a name (such as several given the
     * placeholder in loadData) are checked and returned together.
     */
    private List<String> selectNameList;
    private boolean isSingleChecked = false;
    StringBuffer buffer = new StringBuffer();

    private CDFanerVO<PmUserVariables> pmUserInfo;
    private Context mContext;
    ArrayList<Userinfo> alluserList = new ArrayList<Userinfo>();
    /**用户的认证类型*/
    private MyVariables.VIPTYPE medals;
    /***判断activity的调用来源，添加群成员还是新建群聊*/
    private int addOrCreateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts);
        initView();
    }

    public void initView() {
        mContext = this;
        selectNameList = new ArrayList<String>();
        String groupId =  getIntent().getStringExtra("groupId");
        medals = (MyVariables.VIPTYPE) getIntent().getSerializableExtra("medals");
        // A missing "from" extra means create mode, so the per-medal size caps apply instead of
        // the group's maxUsers.
        addOrCreateFlag = getIntent().getIntExtra("from", FROM_CREATE);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnSave = (Button) findViewById(R.id.btn_save);
        if (addOrCreateFlag == FROM_ADD) {
            btnSave.setText("添加");
        }
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Without a groupId a new group is being created. existingMembers then stays null until it
        // is replaced with an empty list below.
        if(groupId == null) {
            isCreatingNewGroup = true;
        } else {
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            // With an unknown groupId initView stops here: the list, search box and clear button
            // get no listeners and loadData never runs, so only back and save respond.
            if(group == null) {
                return;
            }
            existingMembers = group.getMembers();
            groupMaxUsers = group.getMaxUsers();
        }
        if(existingMembers == null) {
        	existingMembers = new ArrayList<String>();
        }
        listView = (ListView) findViewById(R.id.list);
        Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        searchbox = ((EditText)findViewById(R.id.query));
        clearSearch = ((ImageButton)findViewById(R.id.search_clear));
        searchbox.addTextChangedListener(new TextWatcher() {
      	  
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
			ArrayList<Userinfo> searchlist = new ArrayList<Userinfo>();
			for (Userinfo user : alluserList) {
				// An empty query matches nobody; the branch below then swaps in the full list.
				// Matching is a case-insensitive substring test on the username, so "An" matches
				// both "anna" and "Joan".
				if (!StringUtils.isEmpty(s.toString())) {
					if (user.getUsername().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						searchlist.add(user);
					}
				}
			}
			// Every new adapter starts its isCheckedArray from selectNameList, so checks made
			// before a search or clear are carried into the new list.
			pickContactAdapter = new PickContactAdapter(mContext,
					R.layout.row_contact_with_checkbox, searchlist);
			listView.setAdapter(pickContactAdapter);
		
			if (s.length() > 0) {
				clearSearch.setVisibility(View.VISIBLE);
			} else {
				clearSearch.setVisibility(View.INVISIBLE);
				pickContactAdapter = new PickContactAdapter(mContext,
						R.layout.row_contact_with_checkbox, alluserList);
				listView.setAdapter(pickContactAdapter);
			}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
        });
        
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		// Clearing the text also fires onTextChanged with an empty query, which
            		// already installs a full-list adapter before this one replaces it.
            		searchbox.getText().clear();
            		pickContactAdapter = new PickContactAdapter(mContext,
							R.layout.row_contact_with_checkbox, alluserList);
				listView.setAdapter(pickContactAdapter);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Toggling fires the listener installed in getView, which records the state in the
			    // adapter's isCheckedArray; this handler keeps selectNameList in step and unticks
			    // the box again when a cap is hit, which fires that listener once more.
			    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			        if (checkBox.isEnabled()) {
			            checkBox.toggle();
			            boolean newstate = checkBox.isChecked();
                        if (newstate) {
                            if (addOrCreateFlag == FROM_CREATE) {
                                switch (medals) {
                                    case OFFICIAL:
                                        // The cap counts existing members plus earlier picks: with
                                        // no existing members and 2000 names already picked, 0 +
                                        // 2000 > 1999 rejects the pick, so at most 2000 can be
                                        // chosen.
                                        if (existingMembers.size() + selectNameList.size() > 1999) {
                                            Utils.showDialog(mContext, "您是官方认证用户，您只能创建2000人群");
                                            checkBox.setChecked(false);
                                        } else
                                            selectNameList.add(pickContactAdapter.getItem(position).getUsername());
                                        break;
                                    case COMPANY:
                                        // Company and personal accounts share a cap of 500: with
                                        // 500 earlier picks, 500 > 499 and the tick is undone.
                                        if (existingMembers.size() + selectNameList.size() > 499) {
                                            Utils.showDialog(mContext, "您是企业认证用户，您只能创建500人群");
                                            checkBox.setChecked(false);
                                        } else
                                            selectNameList.add(pickContactAdapter.getItem(position).getUsername());
                                        break;
                                    case PERSONAL:
                                            if (existingMembers.size() + selectNameList.size() > 499) {
                                                Utils.showDialog(mContext, "您是个人认证用户，您只能创建500人群");
                                                checkBox.setChecked(false);
                                            } else
                                                selectNameList.add(pickContactAdapter.getItem(position).getUsername());
                                        break;
                                    default:
                                            // Any other medal type lands here with a cap of 200.
                                            if (existingMembers.size() + selectNameList.size() > 199) {
                                                Utils.showDialog(mContext, "您是普通用户，您只能创建200人群");
                                                checkBox.setChecked(false);
                                            } else
                                                selectNameList.add(pickContactAdapter.getItem(position).getUsername());
                                        break;
                                }
                            } else {
                                // In add mode the group's own maximum applies: with maxUsers 200,
                                // 195 members and 5 picks, 200 >= 200 rejects the next pick.
                                if (existingMembers.size() + selectNameList.size() >= groupMaxUsers) {
                                    Utils.showDialog(mContext, "该群组的最大人数为"+groupMaxUsers+",不能再添加新成员。");
                                    checkBox.setChecked(false);
                                } else
                                    selectNameList.add(pickContactAdapter.getItem(position).getUsername());
                            }
                        } else
                            selectNameList.remove(pickContactAdapter.getItem(position).getUsername());
			        }
			}

		});
		// loadData returns without waiting for the response and its return value is not used here;
		// the list appears only when its callback runs.
		loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Back finishes without setting a result.
            finish();
        }
        if (v == btnSave) {
            // Every selected name counts, whether or not a search hides its row, and existing
            // members are excluded. If nothing new is checked, the activity stays open and no
            // result is set.
            if (getToBeAddMembers().size() == 0) {
                Toast.makeText(mContext,"请选择需要添加的群组成员",Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds a group name from at most three usernames: with [a, b, c, d] the loop writes
            // "a," then "b," and stops at index 2 with "c...", giving "a,b,c..."; exactly three
            // names also get the trailing "...".
            if (selectNameList.size()> 2) {
                selectNameList.subList(0,3);
                for (int i = 0; i < selectNameList.size(); i++) {
                    if (i == 2 || i==(selectNameList.size() - 1)) {
                        if (i < 2)
                            buffer.append(selectNameList.get(i));
                        else 
                            buffer.append(selectNameList.get(i) + "...");
                        break;
                    }
                    buffer.append(selectNameList.get(i) + ",");
                }
            } else {
                // One or two names are joined by commas with no suffix, e.g. "a,b".
                for (int j = 0; j < selectNameList.size(); j++) {
                    if (j ==(selectNameList.size()-1)) {
                            buffer.append(selectNameList.get(j));
                        break;
                    }
                    buffer.append(selectNameList.get(j) + ",");
                }
            }
            groupNameString = buffer.toString();
            Intent intent = new Intent();
            // These are "dahe_"-prefixed uids of every user whose name is selected, not the
            // usernames shown in the list.
            intent.putExtra("newmembers",getToBeAddMembers().toArray(new String[0]));
            intent.putExtra("groupNameString",groupNameString);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 获取选中的成员
     */
    private List<String> getToBeAddMembers(){
        // Walks the full alluserList rather than the adapter's possibly filtered rows, so picks
        // hidden by a search still count, in sorted list order. Before the first adapter exists,
        // i.e. before data has loaded, it returns an empty list.
        List<String> members = new ArrayList<String>();
        if (pickContactAdapter != null) {
            int length = alluserList.size();
            for(int i = 0; i < length; i++){
                String username = "dahe_"+alluserList.get(i).getUid();
                if(selectNameList.contains(alluserList.get(i).getUsername()) && !existingMembers.contains(username)){
                    members.add(username);
                }
            }
            return members;
        } else {
            return members;
        }
    }
    
    private List<Userinfo> loadData() {
        String msg = "正在加载数据...";
		HttpRequest.getFollowers(this, msg,
                new AbstractHttpRequestCallBack<CDFanerVO>(this) {
                    @Override
                    public void onSuccess(CDFanerVO data) {
                        pmUserInfo = data;
                        // Each entry of the response list holds a group of users; entries with a
                        // null value are skipped, and nothing is shown when the response or its
                        // list is null.
                        if (pmUserInfo != null && pmUserInfo.getVariables() != null && pmUserInfo.getVariables().getList() != null) {
                            for (MyEntry<String, List<Userinfo>> userinfos : pmUserInfo.getVariables().getList()) {
                                if(userinfos.getValue() == null)
                                	continue;
                                
                                for (Userinfo user : userinfos.getValue()) {
                                    // Empty or null names get a placeholder here, which guarantees
                                    // the charAt(0) below has a character to read.
                                    if (user.getUsername() == null || "".equals(user.getUsername())) {
                                        user.setUsername("未命名");
                                    }
                                }
                                
                                List<Userinfo> sortlist = userinfos.getValue();

                                // sorting
                                for(Userinfo user : sortlist){
                                    // Names starting with a digit go under "#".
                                    if(Character.isDigit(user.getUsername().charAt(0))){
                                        Log.v("grouppick","is digit");
                                        user.setHeader("#");
                                    }else{
                                        Log.v("grouppick","is not digit");
                                        // The header is the upper-cased first letter of the first
                                        // token the pinyin converter returns for the name;
                                        // anything outside a to z after that becomes "#".
                                        user.setHeader(HanziToPinyin.getInstance().get(user.getUsername()).get(0).target.substring(0, 1).toUpperCase());
                                        char header = user.getHeader().toLowerCase().charAt(0);
                                        if (header < 'a' || header > 'z') {
                                        	user.setHeader("#");
	                                    }
                                    }
                                }
                                // Users from every entry are merged into one list before the
                                // single sort below.
                                alluserList.addAll(sortlist);
                            }

                            // sort by a-z
                            Collections.sort(alluserList, new PinyinComparator());
                            pickContactAdapter = new PickContactAdapter(mContext, R.layout.row_contact_with_checkbox,alluserList);
                            listView.setAdapter(pickContactAdapter);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                    }
                });

        return alluserList;
    }

    /**
     * isCheckedArray is indexed by position in the list this adapter was built with, so it is
     * valid only for that adapter; the constructor seeds it from selectNameList.
     */
    private class PickContactAdapter extends ContactAdapter {

        private boolean[] isCheckedArray;
        private List<Userinfo> alluserList;

        public PickContactAdapter(Context context, int resource, List<Userinfo> objects) {
            super(context, resource, objects);
            isCheckedArray = new boolean[objects.size()];
            for (int i = 0; i < objects.size(); i++) {
                isCheckedArray[i] = selectNameList.contains(objects.get(i).getUsername());
            }
        }

        public List<Userinfo> getAlluserList() {
            return alluserList;
        }

        public void setAlluserList(List<Userinfo> alluserList) {
            this.alluserList = alluserList;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            getItem(position).getUsername();
            // Existing members are matched by "dahe_" plus uid, the same form getToBeAddMembers
            // returns.
            final String uid = "dahe_"+ getItem(position).getUid();
            final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
            if (existingMembers != null && existingMembers.contains(uid)) {
                // A gray checkbox marks someone already in the group.
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
            } else {
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
            }
            if (checkBox != null) {
    			// The listener is replaced before the state is restored below, so a recycled row's
    			// old listener, bound to another position, never sees this row's state; when the
    			// restoring setChecked changes the box, this listener also updates isCheckedArray
    			// for the current position.
    			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			    @Override
    			    public void onCheckedChanged(CompoundButton buttonView,
    				    boolean isChecked) {
    				// 原来配置过的保持原来的状态
    				if (existingMembers.contains(uid)) {
    				    checkBox.setChecked(true);
    				    isChecked = true;
    				}
    				// Row clicks, rejected picks and the restore below all reach this line,
    				// keeping the per-row flags in step with the visible box.
    				isCheckedArray[position] = isChecked;
    				Log.e("",
    					"--isSingleChecked--" + isSingleChecked
    						+ "--&&--"
    						+ (isSingleChecked && isChecked ? true
    							: false));
    				if (isSingleChecked && isChecked) {// 如果已经选择了一个，再次选择的时候，把上一个取消选中
    				    for (int i = 0; i < isCheckedArray.length; i++) {
    					if (i != position) {
    					    isCheckedArray[i] = false;
    					}
    				    }
    				    pickContactAdapter.notifyDataSetChanged();
    				}
    			    }
    			});
    			// 原来配置过的保持原来的状态
    			if (existingMembers.contains(uid)) {
    			    checkBox.setChecked(true);
    			    isCheckedArray[position] = true;
    			} else {
    			    // Rows for non-members show the state this adapter recorded, which the
    			    // constructor took from selectNameList.
    			    checkBox.setChecked(isCheckedArray[position]);
    			}
            }
            return view;
        }
    }

    /**
     * Orders users by header with every "#" header first: headers #, B, A sort as #, A, B, and two
     * "#" headers compare as equal.
     */
    public class PinyinComparator implements Comparator<Userinfo> {

        @Override
        public int compare(Userinfo o1, Userinfo o2) {
            // When o2 is "#" the result is 1 unless o1 is also "#", which places o1 after it.
            if (o2.getHeader().equals("#")) {
                return o1.getHeader().equals("#") ? 0 : 1;
            } else if (o1.getHeader().equals("#")) {
                return -1;
            } else {
                return o1.getHeader().compareTo(o2.getHeader());
            }

        }

    }

	

}
