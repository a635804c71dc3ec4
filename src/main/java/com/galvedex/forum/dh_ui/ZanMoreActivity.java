/*
 * Shows a titled list of users passed in by the caller: the "list" extra, a serialized ArrayList
 * of UserModel, feeds a ZanMoreAdapter, and the "title" extra sets the header. The xUtils
 * ViewUtils.inject call fills the annotated view fields, so it must run before findView and
 * initData touch them.
 */
package com.galvedex.forum.dh_ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ZanMoreAdapter;
import com.galvedex.forum.vo.search_result.UserModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ZanMoreActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ZanMoreAdapter adapter;
    private  String title;
    @ViewInject(R.id.zan_list)
    private ListView zanList;
    @ViewInject(R.id.btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title)
    private TextView tv_title;
    private  ArrayList<UserModel> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zanmore);
        ViewUtils.inject(this);
        findView();
        initData();
    }

    private void findView() {
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        mContext=this;
        list= (ArrayList<UserModel>) getIntent().getSerializableExtra("list");
        title=getIntent().getStringExtra("title");
        tv_title.setText(title);
        adapter=new ZanMoreAdapter(mContext);
        adapter.setList(list);
        zanList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View view) {
        // Compares by identity with the injected back button, the only view registered with this
        // listener.
        if(view==btn_back){
            finish();
        }
    }
}
