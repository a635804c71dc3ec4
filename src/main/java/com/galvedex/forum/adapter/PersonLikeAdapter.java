/*
 * Lists the usernames from a fixed list of UserModel entries, one item_like_name row each, adding
 * commas so they read as a comma-separated list.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.vo.search_result.UserModel;

import java.util.List;

public class PersonLikeAdapter  extends BaseAdapter{
    LayoutInflater mInflater;
    Context mContext;
    List<UserModel> mData;
    /**
     * A single holder field, overwritten by each getView call; it refers only to the row being
     * bound at that moment.
     */
    ViewHolder holder;
    public PersonLikeAdapter(Context context, List<UserModel> mList) {
        mInflater= LayoutInflater.from(context);
        this.mData=mList;
        this.mContext=context;
    }
    
    @Override
    public int getCount() {
        // The constructor's list must be non-null, because its size is read directly.
        return mData.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView=mInflater.inflate(R.layout.item_like_name, null);
            holder=new ViewHolder();
            holder.title=(TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Every name except the last gets a trailing comma: with three users, rows 0 and 1 show
        // "name," and row 2 shows the bare name.
        if (position < mData.size() - 1) {
            holder.title.setText(mData.get(position).getUsername()+",");
        } else {
            holder.title.setText(mData.get(position).getUsername());
        }
        return convertView;
    }
    static class ViewHolder {
        TextView title;
        TextView name;
        
    }
    
}
