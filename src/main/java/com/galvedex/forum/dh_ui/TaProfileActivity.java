/*
 * Shows another user's profile for the uid passed in the launching Intent, fetching it once and
 * filling the views in the response callback. onCreate runs initTitleBar first, which reads uid
 * and binds the views, and then initView, which starts the request and attaches the click
 * handlers, so uid is set before getData uses it. RequestCallBack.onSuccess writes loadOver,
 * myInfo and userinfo, and every handler reads them. Each handler checks loadOver first and only
 * shows a toast until a response with userinfo has arrived. FocusAction sends follow and unfollow
 * requests, and on a matching success message it updates userinfo and swaps the follow button
 * image locally without fetching the profile again.
 */
package com.galvedex.forum.dh_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.PersonalFollowActivity;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.my.Userinfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TaProfileActivity extends BaseActivity {
	private ImageButton go_back;
	private TextView username,txt_mypost,txt_mycollect;
	private ImageView avatar,vip,btn_focus;
	private String uid;
	private Userinfo userinfo;
	private TextView tv_like_me,tv_i_like,tv_yanyubi_count;
	private RelativeLayout ta_like_line,like_ta_line;
	/**
	 * Gate for every click handler. It becomes true only after a success response that carries
	 * userinfo, and it goes back to false on failure.
	 */
	private boolean loadOver = false;
	/**
	 * Whole profile response. FocusAction reads the formhash and the userinfo from its variables.
	 */
	private CDFanerVO<MyVariables> myInfo;
	
	private FocusAction focusAction = new FocusAction();

	
    /**
     * Follow and unfollow requests. Both dereference myInfo right away, so they need the non-null
     * response stored by onSuccess.
     */
    class FocusAction {
        public void addFocus(final CDFanerVO<MyVariables> myInfo) {
            // The formhash from the profile response is sent along with the uid field that came
            // from the Intent.
            String formhash = myInfo.getVariables().getFormhash();
            HttpRequest.addFollow(TaProfileActivity.this, formhash, uid,
            		"正在添加收听...",
                    new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(
                            TaProfileActivity.this) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            // A response with no message counts as a failure and leaves userinfo
                            // and the button unchanged.
                            if (cdfaner.getMessage() == null) {
                                Utils.showToast(TaProfileActivity.this, R.string.add_follow_failure);
                                return;
                            }
                            // Only this exact message value counts as success. Any other value
                            // shows the server's message text, or the generic failure string when
                            // that text is empty.
                            if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "follow_add_succeed")) {
                                Utils.showToast(TaProfileActivity.this, cdfaner.getMessage().getMessagestr());
                                
                                // Setting "1" sends the next button tap down the unfollow path.
                                // The count goes up by one, so "12" becomes "13". getFollower must
                                // hold a decimal integer string, because Integer.valueOf throws
                                // NumberFormatException otherwise.
                                userinfo.setIsFollow("1");
                                userinfo.setFollower(String.valueOf(Integer.valueOf(userinfo.getFollower())+1));
                                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_followed, btn_focus);

                            } else if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
                                Utils.showToast(TaProfileActivity.this, R.string.add_follow_failure);
                            } else {
                                Utils.showToast(TaProfileActivity.this, cdfaner.getMessage().getMessagestr());
                            }
                        }

                    });
        }

        public void delFocus(final CDFanerVO<MyVariables> myInfo) {
            // This local uid hides the field and is read from the userinfo inside myInfo, not from
            // the Intent.
            String uid = myInfo.getVariables().getUserinfo().getUid();
            HttpRequest.delFollow(TaProfileActivity.this, uid,
            		"正在取消收听...",
                    new AbstractHttpRequestCallBack<CDFanerVO<Variables>>(
                    		TaProfileActivity.this) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            if (cdfaner.getMessage() == null) {
                                Utils.showToast(TaProfileActivity.this,
                                        R.string.del_follow_failure);
                                return;
                            }

                            // Same three outcomes as addFocus, but keyed on the cancel message
                            // value.
                            if (TextUtils.equals(cdfaner.getMessage().getMessageval(),
                                    "follow_cancel_succeed")) {
                                Utils.showToast(TaProfileActivity.this,
                                        cdfaner.getMessage().getMessagestr());
                                
                                // Resetting to "0" sends the next tap to addFocus. The follower
                                // count drops by one, so "13" becomes "12". The same
                                // integer-string rule applies.
                                userinfo.setIsFollow("0");
                                userinfo.setFollower(String.valueOf(Integer.valueOf(userinfo.getFollower())-1));
                                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_add_follow, btn_focus);
                            } else if (TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
                                Utils.showToast(TaProfileActivity.this, R.string.del_follow_failure);
                            } else {
                                Utils.showToast(TaProfileActivity.this, cdfaner.getMessage().getMessagestr());
                            }

                        }
                    });
        }

    }
	public static final int REQUESTCODE_UPDATEINFO = 8989;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_profile);
		initTitleBar();
		initView();
	}
    
	private void initTitleBar() {
    	// getStringExtra returns null when the extra is missing. The value is used as-is in the
    	// request and in the avatar URL.
    	uid = getIntent().getStringExtra("uid");
    	go_back = (ImageButton) findViewById(R.id.btn_go_back);
    	btn_focus = (ImageView) findViewById(R.id.btn_focus);
    	vip = (ImageView) findViewById(R.id.vip);
    	txt_mypost = (TextView) findViewById(R.id.txt_mypost);
    	txt_mycollect = (TextView) findViewById(R.id.txt_mycollect);
    	username = (TextView) findViewById(R.id.username);
    	avatar = (ImageView) findViewById(R.id.avatar);
    	tv_i_like = (TextView) findViewById(R.id.tv_i_like);
    	tv_like_me = (TextView) findViewById(R.id.tv_like_me);
    	tv_yanyubi_count = (TextView) findViewById(R.id.tv_yanyubi_count);
    	ta_like_line = (RelativeLayout) findViewById(R.id.i_like_line);
	    like_ta_line = (RelativeLayout) findViewById(R.id.like_me_line);

    	go_back.setVisibility(View.VISIBLE);
    }
    
    private void initView() {
    	// The request starts before the listeners are attached. Until onSuccess sets loadOver,
    	// each handler below only shows the wait toast.
    	getData();
    	
		go_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!loadOver) {
					Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
				}
				else {
				Intent i = new Intent(TaProfileActivity.this,
						ProfilePicActivity.class);
				// The full-size avatar URL is built from the uid field taken from the Intent, not
				// from the loaded userinfo.
				String url = "http://bbs.example//uc_server/avatar.php?uid=" + uid + "&size=big";
				i.putExtra("url", url);
				startActivity(i);
				}
			}
		});

		txt_mypost.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!loadOver) {
							Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
						}
						else {
						Intent intent = new Intent(TaProfileActivity.this,
								PersonalPost.class);
						intent.putExtra("title", "TA的发帖");
						intent.putExtra("uid", uid);
						startActivity(intent);
						}
					}
				});

		txt_mycollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loadOver) {
					Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
				}
				else {
				Intent intent = new Intent(TaProfileActivity.this,
						PersonalFavActivity.class);
				intent.putExtra("title", "TA的收藏");
				intent.putExtra("is_following", false);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", uid);
				startActivity(intent);}
			}
		});
	
    
		btn_focus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!loadOver) {
					Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
					return;
				}
				// FocusAction dereferences myInfo directly, so the click stops here when no
				// response is stored.
				if (myInfo == null)
					return;
				
				// isFollow "0" leads to a follow request, while "1" and "2" both lead to an
				// unfollow request. Any other value, including null, does nothing.
				if ("0".equals(userinfo.getIsFollow())) {// 收听
                    focusAction.addFocus(myInfo);
                } else if ("1".equals(userinfo.getIsFollow())) {// 取消收听
                    focusAction.delFocus(myInfo);
                } else if ("2".equals(userinfo.getIsFollow())) {// 取消收听
                    focusAction.delFocus(myInfo);
                }
			}
		});
		
		like_ta_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					if (!loadOver) {
						Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
					}
					else {
					Intent intent = new Intent(TaProfileActivity.this,
							PersonalFollowActivity.class);
					intent.putExtra("title", "喜欢TA");

					// The two follow rows differ only in title and is_following (false here, true
					// in the row below). Both pass the loaded userinfo and its uid.
					intent.putExtra("is_following", false);
					intent.putExtra("isMe", false);
					intent.putExtra("uid", userinfo.getUid());
					intent.putExtra("userinfo", userinfo);
					startActivity(intent);
					}
				
			}
		});

		ta_like_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loadOver) {
					Utils.showToast(TaProfileActivity.this, "请等待数据加载完成");
				}
				else {
					Intent intent = new Intent(TaProfileActivity.this,
							PersonalFollowActivity.class);
					intent.putExtra("title", "TA喜欢");
					intent.putExtra("is_following", true);
					intent.putExtra("isMe", false);
					intent.putExtra("uid", userinfo.getUid());
					intent.putExtra("userinfo", userinfo);
					startActivity(intent);
				}
			}
		});
    }
    
    private void getData() {
    	// Progress text and uid go with the call. The result arrives in RequestCallBack, which
    	// updates the shared fields.
    	HttpRequest.getHome(this, 1, "正在获取个人信息", uid,
				new RequestCallBack(this));
		
    }
    
    private class RequestCallBack extends
    AbstractHttpRequestCallBack<CDFanerVO<MyVariables>> {

	public RequestCallBack(Context context) {
	    super(context);
	}

	@Override
	public void onFailure(String errorMsg) {
	    super.onFailure(errorMsg);
	    // A failed load keeps every action locked. Data from an earlier successful load stays in
	    // the fields.
	    loadOver = false;
	}

	@Override
	public void onSuccess(CDFanerVO cdfaner) {
	    // The response is stored even when it has no userinfo. In that case loadOver stays false
	    // and the views keep their layout defaults. getVariables must return non-null here, or the
	    // next line throws NullPointerException.
	    myInfo = cdfaner;
	    // Actions are unlocked only when the response has userinfo, which they all read.
	    loadOver = myInfo.getVariables().getUserinfo() != null;
		userinfo = myInfo.getVariables().getUserinfo();
		if (userinfo != null) {
			username.setText(userinfo.getUsername());
			ImageLoader.getInstance().displayImage(
					"http://bbs.example//uc_server/avatar.php?uid="
							+ userinfo.getUid() + "&size=big",
					avatar);
			
			// The counts are shown as the raw strings from the response, each after a fixed label.
			tv_i_like.setText("TA喜欢 "+userinfo.getFollowing());
			tv_like_me.setText("喜欢TA "+userinfo.getFollower());
			tv_yanyubi_count.setText("眼遇币 "+userinfo.getCoincount());
			
			ImageLoader.getInstance().displayImage(
					"http://bbs.example//uc_server/avatar.php?uid=" + uid
							+ "&size=big", avatar);
			
			// A null type is mapped to NOVIP before the switch, because switching on a null enum
			// throws NullPointerException.
			MyVariables.VIPTYPE type = userinfo.getVip();
			
			vip.setVisibility(View.GONE);
			if (type == null)
				type = MyVariables.VIPTYPE.NOVIP;
			// COMPANY, PERSONAL and OFFICIAL show the badge returned by getDrawableId. Every other
			// type uses INVISIBLE, which overrides the GONE set above, so the badge's space stays
			// reserved.
			switch (type) {
			case COMPANY:
			case PERSONAL:
			case OFFICIAL:
				vip.setVisibility(View.VISIBLE);
				vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
				break;
			case NOVIP:
			default:
				vip.setVisibility(View.INVISIBLE);
				break;
			}
			
			// The button image follows the same three isFollow states that the click handler
			// branches on. Any other value leaves the layout's default image.
			if ("0".equals(userinfo.getIsFollow())) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_add_follow, btn_focus);
            } else if ("1".equals(userinfo.getIsFollow())) {
            	ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_followed, btn_focus);

            } else if ("2".equals(userinfo.getIsFollow())) {
            	ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_follow_two, btn_focus);

            }
		}
	}

    }
}
