/*
 * Binds a forum thread's posts to a ListView. The opening post gets a full header row with a board
 * link, view count, likers, a tips list, a voice clip and like and reply counts. Replies get a
 * slimmer, indented row, and two extra rows hold suggested threads and suggested pictures. Callers
 * push data in through the setters and then refresh the list; getCount, getItemViewType and
 * getItem together map list positions to posts around the two extra rows. Each post row is built
 * by cleaning the post's HTML, pulling out one quote and splitting the text on attachment markers,
 * so text pieces and images are stacked in order. Image taps open a gallery over every loaded
 * attachment, and reply or tip actions go back to the host through callbacks or started
 * activities.
 */
package com.galvedex.forum.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.dh_ui.ZanMoreActivity;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.ui.DaShangActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.ui.PicGalleryActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.recorder.MediaPlayUtil;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.galvedex.forum.vo.threaddetail.DaShangResult;
import com.galvedex.forum.vo.threaddetail.Post;
import com.galvedex.forum.vo.threaddetail.SuggestePic;
import com.galvedex.forum.vo.threaddetail.SuggesteThread;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;
import com.galvedex.forum.widget.CircularImageView;
import com.galvedex.forum.widget.ExtendedTextView;
import com.galvedex.forum.widget.HorizontalListView;
import com.galvedex.forum.widget.NestGridView;
import com.galvedex.forum.widget.NestListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子详情适配器.
 *
 */
public class ThreadDetailAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because the constructor casts it to one; the tip button also casts it
     * to ThreadDetailWebViewActivity.
     */
    private Context mContext;
    /**
     * Every post from all loaded pages, flattened in page order; getItem maps list positions onto
     * this list.
     */
    private List<Post> postList;
    /**
     * Tip records shown under the opening post; at most 20 are shown until "show more" is tapped.
     */
    private List<DaShangModel> daShangModelList = new ArrayList<DaShangModel>();
    private List<SuggesteThread> recommendList = new ArrayList<SuggesteThread>();
    private View.OnClickListener likeClickListener;
    private ShowImage showImage;
    private BottmShowCallBack bottomShowCallBack;
    private ThreadActivity activity = null;
    private DaShangResult daShangResult;
    private boolean isJoin = false;
    private DaShangAdapter dashangAdapter;
    private Variables variables;
    private String formhash = "";
    /**
     * Screen width in pixels, taken once at construction and used to size inline images.
     */
    private int screenWidth;
    private ExtendedTextView.PostChange postChange;
    private String fid;
    private List<SuggestePic> picList = new ArrayList<SuggestePic>();

    /**
     * Row kinds returned by getItemViewType; COUNT must cover all four, since ListView keeps a
     * separate pool of recycled views for each type.
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_RECOMM = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_PIC = 3;
    private static final int COUNT = 4;
    private ShareImageInfo shareImageInfo;
    private ArrayList<UserModel> likePerson = null;
    private com.galvedex.forum.vo.threaddetail.Thread thread;
    private String fname;
    private String tid;
    /**
     * Replaced with a new player each time the opening row is bound with a voice clip.
     */
    private MediaPlayUtil player;

    /**
     * Attachments of every loaded post in display order; gallery positions passed to
     * PicGalleryActivity are indexes into this list.
     */
    private ArrayList<ForumVOAttachment> attachmentList = new ArrayList<ForumVOAttachment>();

    public ThreadDetailAdapter(Context context, String hdclose) {
        this.mContext = context;
        postList = new ArrayList<Post>();
        // Screen width comes from the Activity's window, so the context must be an Activity.
        this.screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        if (postList == null || postList.size() == 0) {
            return 0;
        }
        return postList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT;
    }

    /**
     * With 10 or fewer rows, the extra rows sit at the end: 5 posts give 7 rows, with 0 first, 1
     * to 4 normal, 5 suggested threads and 6 pictures. With more rows, they are fixed at positions
     * 8 and 9 and posts continue after them.
     */
    public int getItemViewType(int position) {
        int viewType = TYPE_RECOMM;
        if (position == 0) {
            viewType = TYPE_FIRST;
        } else {
            if (getCount() <= 10) {
                if (position == getCount() - 1) {
                    viewType = TYPE_PIC;
                } else if (position == getCount() - 2) {
                    viewType = TYPE_RECOMM;
                } else {
                    viewType = TYPE_NORMAL;
                }
            } else {
                if (position == 9) {
                    viewType = TYPE_PIC;

                } else if (position == 8) {
                    viewType = TYPE_RECOMM;

                } else {
                    viewType = TYPE_NORMAL;

                }


            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (getCount() == 2) {
            view = new View(mContext);
        } else {
            int viewtype = getItemViewType(position);
            switch (viewtype) {
                case TYPE_NORMAL:
                case TYPE_FIRST:
                    view = createNormalView(position, convertView, parent);
                    break;
                case TYPE_RECOMM:
                    view = createRecommView(position, convertView, parent);

                    break;
                case TYPE_PIC:
                    view = createPicView(position, convertView, parent);

                    break;
            }
        }
        return view;
    }

    private View createNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Inflates detail_item and looks up every child view when there is no tagged view to
            // reuse.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_item, null);
                holder.bankuai_line = (LinearLayout) convertView.findViewById(R.id.bankuai_line);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bankuai = (TextView) convertView.findViewById(R.id.bankuai);
                holder.iconLikes = (ImageView) convertView.findViewById(R.id.like_icon);
                holder.likes = (TextView) convertView.findViewById(R.id.like_num);
                holder.multiLine = (LinearLayout) convertView.findViewById(R.id.multiple_line);
                holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
                holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
                holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
                holder.username = (TextView) convertView.findViewById(R.id.user_name);
                holder.tipLine = (RelativeLayout) convertView.findViewById(R.id.tip_line);
                holder.btnReply = (ImageView) convertView.findViewById(R.id.btn_reply);
                holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);
                holder.zanWrap = (RelativeLayout) convertView.findViewById(R.id.zan_wrap);
                holder.tvPersonLike = (TextView) convertView.findViewById(R.id.tv_person_like);
                holder.tvPersonLikeTotal = (TextView) convertView.findViewById(R.id.tv_person_like_total);
                holder.bottomPad = (TextView) convertView.findViewById(R.id.bottom_pad);
                holder.vip = (ImageView) convertView.findViewById(R.id.vip);
                holder.medals = (TextView) convertView.findViewById(R.id.medals);
                holder.dashang_list_container = (LinearLayout) convertView.findViewById(R.id.dashang_list_container);
                holder.dashang_container = (LinearLayout) convertView.findViewById(R.id.dashang_container);
                holder.dashang = (LinearLayout) convertView.findViewById(R.id.dashang);
                holder.dashang_btn = (ImageView) convertView.findViewById(R.id.dashang_btn);
                holder.dangshang_listview = (NestListview) convertView.findViewById(R.id.dangshang_listview);
                holder.showMore = (TextView) convertView.findViewById(R.id.showMore);
                holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);
                holder.zan_line = (LinearLayout) convertView.findViewById(R.id.zan_line);
                holder.zan_listview = (HorizontalListView) convertView.findViewById(R.id.zan_listview);
                holder.zan_more = (ImageView) convertView.findViewById(R.id.zan_more);
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                holder.viewnum = (TextView) convertView.findViewById(R.id.viewnum);
                holder.icon_lbs = (ImageView) convertView.findViewById(R.id.icon_lbs);
                holder.voice_container = (RelativeLayout) convertView.findViewById(R.id.voice_container);
                holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } catch (OutOfMemoryError e) {
            Log.e("--ThreadDetailAdapter---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }
        final Post post = getItem(position);
        // Only the three listed medal kinds show a badge; INVISIBLE rather than GONE keeps the
        // badge's layout space.
        switch (post.getMedals()) {
            case OFFICIAL:
            case COMPANY:
            case PERSONAL:
                holder.vip.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(post.getMedals()), holder.vip);
                break;
            default:
                holder.vip.setVisibility(View.INVISIBLE);
                break;
        }
        String url = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, post.getAuthorid());
        try {
            ImageLoader.getInstance().displayImage(url, holder.userAvatar, CDFanerApplication.getImageOptions());
        } catch (OutOfMemoryError e) {
            Log.e("--ThreadDetailAdapter---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }
        // Captured as final so the click listener below opens the profile of this row's author.
        final String authorid = post.getAuthorid();
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "AvatarClick");
                Intent intent = new Intent(mContext, TaProfileActivity.class);
                intent.putExtra("is_mine", false);
                intent.putExtra("uid", authorid);
                mContext.startActivity(intent);
            }
        });
        holder.username.setText(post.getAuthor() == null ? "" : post.getAuthor());
        holder.postTime.setText(post.getDateline() == null ? "" : Html.fromHtml(post.getDateline()));
        // Opening-post header: board link, location, view count, likers, tips, voice clip and
        // counts are set up only here.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.bankuai_line.setVisibility(View.VISIBLE);
            holder.bankuai.setText(fname);
            holder.bottomPad.setVisibility(View.VISIBLE);
            holder.tvPersonLikeTotal.setVisibility(View.VISIBLE);
            holder.tvPersonLike.setVisibility(View.VISIBLE);
            holder.voice_container.setVisibility(View.VISIBLE);
            holder.bankuai_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ThreadListActivity.class);
                    intent.putExtra("board_name", fname);
                    intent.putExtra("fid", fid);
                    mContext.startActivity(intent);
                }
            });
            // The location line is set only when the post has a non-empty location; transLoc may
            // shorten it first.
            if (post.getLocInfo() != null && post.getLocInfo().getLocation() != null && !"".equals(post.getLocInfo().getLocation())) {
                holder.tv_location.setText(Html.fromHtml(post.getLocInfo() != null ? "" + transLoc(post.getLocInfo().getLocation()) : ""));
                holder.icon_lbs.setVisibility(View.VISIBLE);

            }
            // The view count is hidden when the thread reports exactly "0" views.
            if (!"0".equals(thread.getViews())) {
                holder.viewnum.setVisibility(View.VISIBLE);
                holder.viewnum.setText("浏览" + thread.getViews() + "次");
            }
            // Shows the likers strip when anyone liked the thread; the "more" arrow appears from 8
            // likers up and opens the full list.
            if (likePerson != null && likePerson.size() > 0) {
                if (likePerson.size() > 7) {
                    holder.zan_more.setVisibility(View.VISIBLE);
                } else {
                    holder.zan_more.setVisibility(View.GONE);
                }
                holder.zan_line.setVisibility(View.VISIBLE);
                final ZanHorizontalAdapter zanAdapter = new ZanHorizontalAdapter(mContext);
                zanAdapter.setLikeList(likePerson);
                holder.zan_listview.setAdapter(zanAdapter);
                zanAdapter.notifyDataSetChanged();
            } else {
                holder.zan_line.setVisibility(View.GONE);
            }
            holder.zan_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZanMoreActivity.class);
                    intent.putExtra("title", "点赞的用户");
                    intent.putExtra("list", likePerson);
                    mContext.startActivity(intent);
                }
            });

            holder.dashang.setVisibility(View.VISIBLE);
            holder.dashang_container.setVisibility(View.VISIBLE);
            // The tips container is hidden when the tip list is empty, but the tip button row
            // stays visible.
            if (daShangModelList.size() == 0) {
                holder.dashang_container.setVisibility(View.GONE);
            }
            if (daShangResult != null) {
                holder.totalNum.setText(daShangResult.getTotal());
            }
            // The DaShangAdapter is created once per list view and kept in the field so the "show
            // more" listener can swap its data.
            if (holder.dangshang_listview.getAdapter() == null) {
                dashangAdapter = new DaShangAdapter(mContext);
                holder.dangshang_listview.setAdapter(dashangAdapter);
            }
            holder.showMore.setVisibility(View.GONE);
            // subList is a view over the first 20 tips; with 25 tips, 20 are shown until showMore
            // hands the adapter all 25.
            if (daShangModelList.size() > 20) {
                holder.showMore.setVisibility(View.VISIBLE);
                List<DaShangModel> tempList = daShangModelList.subList(0, 20);
                dashangAdapter.setList(tempList);
            } else {
                dashangAdapter.setList(daShangModelList);
            }

            dashangAdapter.notifyDataSetChanged();
            holder.dashang_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Users who are not logged in are sent to login; otherwise the tip screen is
                    // started for a result, which needs mContext to be a
                    // ThreadDetailWebViewActivity.
                    if (!CDFanerApplication.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DaShangActivity.class);
                        intent.putExtra("tid", tid);
                        ((ThreadDetailWebViewActivity) mContext).startActivityForResult(intent, ThreadDetailWebViewActivity.REQUESTCODE_THREAD_DASHANG);
                    }
                }
            });
            holder.showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dashangAdapter.setList(daShangModelList);
                    dashangAdapter.notifyDataSetChanged();
                }
            });
            holder.voice_container.setVisibility(View.GONE);

            // The voice row appears only when the post has a voice value, and tapping the
            // container or its icon both start playback.
            if (post.getVoice() != null && !"".equals(post.getVoice())) {
                holder.voice_container.setVisibility(View.VISIBLE);
                holder.tv_length.setText(post.getVoiceLength() + "s");
                player = new MediaPlayUtil(holder.iv_voice, mContext,"");
                holder.voice_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.startPlay(post.getVoice());
                    }
                });
                holder.iv_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.startPlay(post.getVoice());
                    }
                });
            }




            holder.tipLine.setVisibility(View.GONE);
            holder.btnReply.setVisibility(View.GONE);
            // Reply and like counts come from the thread object, not from the post.
            holder.replies.setText(thread.getReplies());
            holder.likes.setText(String.valueOf(thread.getRecommendAdd()));

            // The liked icon is chosen when thread.getLike is non-empty and not "0".
            if (!TextUtils.isEmpty(thread.getLike()) && !TextUtils.equals("0", thread.getLike())) {

                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.square_item_icon_like_sel, holder.iconLikes);

            } else {

                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.square_item_icon_unlike_sel, holder.iconLikes);

            }
            // Uses whatever listener setLikeListener supplied.
            holder.iconLikes.setOnClickListener(likeClickListener);
            holder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null post tells the host the reply targets the thread itself.
                    bottomShowCallBack.bottomShowCallBack(null, thread.getAuthor());
                }
            });

        } else {
            // Reply rows hide the header-only parts and show their own reply button.
            holder.zan_line.setVisibility(View.GONE);
            holder.dashang.setVisibility(View.GONE);
            holder.bottomPad.setVisibility(View.GONE);
            holder.zanWrap.setVisibility(View.GONE);
            holder.btnReply.setVisibility(View.VISIBLE);
            holder.tipLine.setVisibility(View.GONE);
            holder.voice_container.setVisibility(View.GONE);
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this row's post so the host can reply to that post.
                    bottomShowCallBack.bottomShowCallBack(post, thread.getAuthor());
                }
            });
        }
    /* 获取内容 */
        holder.multiLine.removeAllViews();
        String message = post.getMessage();
        // Every row reads thread here, so setThread must be called before the list is shown.
        holder.title.setText(thread.getSubject());
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

    /* 去除不相干的html格式 */
        message = message.replaceAll("(?i)<font.*?>", "");
        message = message.replaceAll("(?i)</font>", "");
        message = message.replaceAll("(?i)<div.*?>", "");
        message = message.replaceAll("(?i)</div>", "");
        message = message.replaceAll("\\r|\\n", "");
        message = message.replaceAll("(?i)<script.*?/>|(?i)<script.*?>.*?</script>", "");
        message = message.replaceAll("(?i)<img.*?>", "");
    /* 处理引用 */
        if (message.indexOf("<blockquote>") != -1 && message.indexOf("</blockquote>") != -1) {
            // Only the first quote is handled, and its markers are matched case-sensitively; 13 is
            // the length of "</blockquote>". For example, "<blockquote>hi</blockquote>ok" leaves
            // "ok" as the message and puts "hi" first, in a grey block.
            String quote = message.substring(message.indexOf("<blockquote>"), message.indexOf("</blockquote>") + 13);
            if (quote != null) {
                message = message.replace(quote, "");
                quote = quote.replaceAll("(?i)<blockquote>", "").replaceAll("(?i)</blockquote>", "").replaceAll("(?i)<font.*?>", "").replaceAll("(?i)</font>", "");
                addExtendedTextView(holder.multiLine, quote, true, position);
            }
        }
        // Matches attachment markers such as [attach]123[/attach].
        Pattern pattern = Pattern.compile("\\[attach\\]\\d+\\[\\/attach\\]");
        Matcher matcher = pattern.matcher(message);

        HashMap<String, ForumVOAttachment> attachmentMap = new HashMap<String, ForumVOAttachment>();
        // Records whether the message starts or ends with a marker, ignoring surrounding
        // whitespace.
        boolean first = message.toLowerCase(Locale.CHINESE).replaceAll("^\\s+", "").startsWith("[attach]");
        boolean end = message.toLowerCase(Locale.CHINESE).replaceAll("\\s+$", "").endsWith("[/attach]");
        List<String> list = new ArrayList<String>();
        String str;
        // Collects marker ids in order and maps each id to the post attachment with the same aid;
        // ids with no matching attachment stay out of the map, and addImage then skips them.
        while (matcher.find()) {
            str = matcher.group();
            str = str.replace("[attach]", "").replace("[/attach]", "");
            list.add(str);
            if (post.getAttachements() == null) {
                continue;
            }

            for (ForumVOAttachment attachment : post.getAttachements()) {
                Log.v("why", attachment.toString());
                if (TextUtils.equals(attachment.getAid(), str)) {
                    attachmentMap.put(str, attachment);
                }
            }

        }
        int i = 0;
        // String.split drops trailing empty pieces, and a leading marker produces an empty first
        // piece.
        String[] contents = message.split("\\[attach\\]\\d+\\[\\/attach\\]");
        // A leading marker's image goes first, ahead of the empty piece that split produced before
        // it.
        if (first && list.size() > i) {
            addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            i++;
        }
        // Each text piece is followed by the next marker's image. For "A[attach]1[/attach]B", the
        // loop adds A, image 1, then B.
        for (String content : contents) {
            addExtendedTextView(holder.multiLine, content, false, position);
            // The piece before a leading marker already had its image placed above.
            if (first) {
                first = false;
            } else if (list.size() > i) {
                addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
                i++;
            }
        }

        // Places markers whose following text pieces were dropped by split. For
        // "A[attach]1[/attach][attach]2[/attach]", contents is ["A"], so the loop places image 1
        // and this loop places image 2.
        if (list.size() > i) {
            for (; i < list.size(); i++) {
                addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            }
        }
        if (end && list.size() > i) {
            addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            i++;
        }

        // Attachments that no marker referenced are appended after the text.
        if (post.getAttachements() != null) {
            for (ForumVOAttachment attachment : post.getAttachements()) {
                if (attachmentMap.get(attachment.getAid()) == null) {
                    addImage(holder.multiLine, attachment, position);
                }
            }
        }
        // The share image is the full URL of the first marker's attachment, or null when there is
        // none; it is handed over even when null.
        if (position == 0) {
            String imageUrl = null;
            if (list != null && list.size() > 0 && attachmentMap.get(list.get(0)) != null) {
                imageUrl = attachmentMap.get(list.get(0)).getUrl() + attachmentMap.get(list.get(0)).getAttachement();
            }
            if (shareImageInfo != null) {
                shareImageInfo.setShareImageUrl(imageUrl);
            }
        }
        return convertView;
    }

    /**
     * The suggested-threads adapter is built only when the row is first inflated, so a reused view
     * keeps the adapter over the list it got then.
     */
    private View createRecommView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_item_rec, null);
            NestListview listview = (NestListview) convertView.findViewById(R.id.recommend);
            RecommendAdapter ra = new RecommendAdapter(mContext, recommendList);
            listview.setAdapter(ra);
        }
        return convertView;
    }

    /**
     * Same as createRecommView, over the picture list, in a grid.
     */
    private View createPicView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_item_pic, null);
            NestGridView gridview = (NestGridView) convertView.findViewById(R.id.recommend);
            PicAdapter pa = new PicAdapter(mContext, picList);
            gridview.setAdapter(pa);
        }
        return convertView;
    }

    public void setShareImageInfo(ShareImageInfo shareImageInfo) {
        this.shareImageInfo = shareImageInfo;
    }

    /**
     * Adds one scaled image for an attachment; it returns early without a URL or path, and any
     * exception or out-of-memory error also leaves the image out.
     */
    private void addImage(LinearLayout content, final ForumVOAttachment attachment, int position) {
        if (attachment == null || TextUtils.isEmpty(attachment.getUrl()) || TextUtils.isEmpty(attachment.getAttachement())) {
            return;
        }
        try {
            int img_width, img_height;
            // A width or height of 0 falls back to 960 by 640; a value that is not a number
            // throws, and the catch below skips the image.
            img_width = Integer.valueOf(attachment.getWidth()) != 0 ? Integer.valueOf(attachment.getWidth()) : 960;
            img_height = Integer.valueOf(attachment.getHeight()) != 0 ? Integer.valueOf(attachment.getHeight()) : 640;
            int now_width = screenWidth - DesityUtils.dip2px(mContext, 50);
            // Integer math scaled by 10000 keeps the aspect ratio. If now_width is 930 and the
            // image is 960 by 640: 9300000 / 960 = 9687, times 640 is 6199680, divided by 10000
            // gives 619.
            int now_height = now_width * 10000 / img_width * img_height / 10000;
            ImageView iv = this.createImageView(now_width, now_height, position);
            // Requests a thumbnail at the display width, with 0 passed for height.
            String imageUrl = HttpAPI.getThumbUrl(attachment.getUrl() + attachment.getAttachement(), now_width, 0);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.image_placeholder, iv);
            // A tap handler is attached only when setShowImage supplied a non-null value.
            if (showImage != null) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = 0;
                        // Finds this attachment in attachmentList by its path so the gallery opens
                        // on it; it stays at 0 when not found.
                        for (int i = 0, len = attachmentList.size(); i < len; i++) {
                            if (StringUtils.equals(attachment.getAttachement(), attachmentList.get(i).getAttachement())) {
                                pos = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, PicGalleryActivity.class);
                        intent.putExtra("position", pos);
                        intent.putExtra("images", attachmentList);
                        mContext.startActivity(intent);
                    }
                });
            }
            ImageLoader.getInstance().displayImage(imageUrl, iv, CDFanerApplication.getImageOptionsOther());
            content.addView(iv);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies are indented 40dp on the left, while the opening post uses no indent; every image
     * gets 5dp above and below. The image is not focusable, so it does not take focus from the
     * list row.
     */
    private ImageView createImageView(int width, int height, int position) {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        if (position == 0) {
            lp.setMargins(DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5), DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5));
        } else {
            lp.setMargins(DesityUtils.dip2px(mContext, 40), DesityUtils.dip2px(mContext, 5), DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5));
        }
        iv.setLayoutParams(lp);
        iv.setScaleType(ScaleType.CENTER_INSIDE);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.image_placeholder, iv);
        iv.setBackgroundColor(Color.rgb(242, 242, 242));
        iv.setFocusable(false);
        iv.setFocusableInTouchMode(false);
        return iv;
    }

    /**
     * Repeatedly removes one leading or trailing <br> or newline until none is left. For
     * "<br/><br>text<br />", it removes "<br/>", then "<br>", then "<br />", giving "text".
     */
    private String replace(String str) {
        boolean flag = true;

        while (flag) {
            if (str.matches("^\\s?<br\\s?/?>\\s?.*?$")) {
                // 去掉开头的<br>标签
                str = str.replaceFirst("\\s?<br\\s?/?>\\s?", "");
            } else if (str.matches("^\\s?\\n\\s?.*?$")) {
                // 去掉开头的换行
                str = str.replaceFirst("\\s?\\n\\s?", "");
            } else if (str.matches("^.*?\\s?<br\\s?/?>\\s?$")) {
                // 去掉结尾的<br>标签
                str = str.replaceFirst("\\s?<br\\s?/?>\\s?$", "");
            } else if (str.matches("^.*?\\s?\\n\\s?$")) {
                // 去掉结尾的换行
                str = str.replaceFirst("\\s?\\n\\s?$", "");
            } else {
                flag = false;
            }
        }
        return str;
    }

    @SuppressLint("NewApi")
    private void addExtendedTextView(LinearLayout content, String str, boolean withBlock, int position) {
        if (!TextUtils.isEmpty(str)) {
            /* 去除内容前后多余的<br> */
            String s = replace(str);
            ExtendedTextView tv = new ExtendedTextView(mContext);

            tv.setTid(tid);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                lp.setMargins(DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 10), DesityUtils.dip2px(mContext, 0), 0);
            } else {
                lp.setMargins(DesityUtils.dip2px(mContext, 40), DesityUtils.dip2px(mContext, 10), DesityUtils.dip2px(mContext, 0), 0);
            }
            tv.setLayoutParams(lp);
            // The size is 16dp converted to pixels and set in px, so it follows screen density but
            // not the system font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DesityUtils.dip2px(mContext, 16));
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setLineSpacing(6.0f, 1.2f);
            tv.setSingleLine(false);
            tv.setPostChange(this.postChange);
            if (withBlock) {
                tv.setTextColor(Color.rgb(102, 102, 102));
                tv.setBackgroundResource(R.drawable.shape_efefef_roundrect);
                tv.setPadding(5, 5, 5, 5);
            }
            tv.setLinkAndImageText(s == null ? "" : s);
            content.addView(tv);
        }
    }

    /**
     * Replaces all posts with the pages flattened in order and rebuilds attachmentList to match;
     * it does not notify, so the caller must refresh the list.
     */
    public void setPageList(List<List<Post>> pageList){
        postList.clear();
        for (List<Post> posts : pageList) {
            postList.addAll(posts);
        }
        attachmentList.clear();
        for (Post post : postList) {
            if(post.getAttachements() != null && post.getAttachements().size() > 0){
                attachmentList.addAll(post.getAttachements());
            }
        }
    }

    /**
     * Only the reference is kept; a row that is already inflated keeps its adapter over the
     * previous list.
     */
    public void setRecommendList(List<SuggesteThread> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Same as setRecommendList, for the picture grid.
     */
    public void setPic(List<SuggestePic> picList) {
        this.picList = picList;
    }

    @Override
    public long getItemId(int position) {
        long tid = 0;
        try {
            tid = Long.valueOf(getItem(position).getTid());
        } catch (Exception e) {

        }
        return tid;
    }

    @Override
    public Post getItem(int position) {
        Post result = null;
        // With one post there are 3 rows, and only position 0 is a post row.
        if (getCount() == 3) {
            result = postList.get(position);
        }
        if (getCount() > 3 && getCount() <= 10) {
            if (position == 0) {
                result = postList.get(position);
            } else {
                result = postList.get(position);
            }
        }
        if (getCount() > 10) {
            if (position == 0) {
                result = postList.get(position);
            } else if (position >= 1 && position < 10) {
                result = postList.get(position);
            } else {
                result = postList.get(position - 2);
            }

        }
        return result;

    }


    public void setShowImage(ShowImage showImage) {
        this.showImage = showImage;
    }

    public void setLikeListener(View.OnClickListener likeListener) {
        this.likeClickListener = likeListener;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    /**
     * Holds the child views of one detail_item row.
     */
    private class ViewHolder {
        TextView title;
        TextView bankuai;
        TextView likes;
        LinearLayout multiLine;
        TextView postTime;
        TextView replies;
        CircularImageView userAvatar;
        TextView username;
        RelativeLayout tipLine;

        ImageView iconLikes;
        ImageView replyIcon;
        ImageView btnReply;
        NestListview recommend;

        RelativeLayout zanWrap;
        TextView tvPersonLike;
        TextView tvPersonLikeTotal;
        TextView bottomPad;
        ImageView vip;
        TextView medals;
        LinearLayout dashang_list_container;
        LinearLayout dashang_container;
        LinearLayout dashang;
        ImageView dashang_btn;
        NestListview dangshang_listview;
        TextView showMore;
        TextView totalNum;
        LinearLayout zan_line;
        HorizontalListView zan_listview;
        ImageView zan_more;
        LinearLayout bankuai_line;
        TextView tv_location;
        TextView viewnum;
        ImageView icon_lbs;
        RelativeLayout voice_container;
        ImageView iv_voice;
        TextView tv_length;
    }

    /**
     * In this adapter, only whether one is set matters: it decides if inline images get a tap
     * handler.
     */
    public interface ShowImage {
        void show(String url, String tid);
    }

    /**
     * Drops the province part only for that one province. "河南省郑州市" splits into ["河南", "郑州市"] and
     * gives "郑州市", while "河南省" splits into ["河南"] and is returned unchanged.
     */
    private String transLoc(String loc) {
        String returnLoc = loc;
        if (!loc.equals("")) {
            String[] str = loc.split("省");
            if (str.length > 1 && str[0].equals("河南")) {
                returnLoc = str[1];
            }
        }
        return returnLoc;
    }

    /**
     * Receives the post being replied to, or null for a reply to the thread, plus the thread
     * author.
     */
    public interface BottmShowCallBack {
        void bottomShowCallBack(Post post, String author);
    }

    public void setBottomShowCallBack(BottmShowCallBack bottomShowCallBack) {
        this.bottomShowCallBack = bottomShowCallBack;
    }

    public ThreadActivity getActivity() {
        return activity;
    }

    /**
     * The argument must be non-null, because its tip list is read right away.
     */
    public void setDaShangResult(DaShangResult daShangResult) {
        this.daShangResult = daShangResult;
        this.daShangModelList = daShangResult.getDaShangList();
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setActivity(ThreadActivity activity) {
        this.activity = activity;
    }

    public Variables getVariables() {
        return variables;
    }

    public void setVariables(Variables variables) {
        this.variables = variables;
    }

    /**
     * Passed to every text view built for post content.
     */
    public void setPostChange(ExtendedTextView.PostChange postChange) {
        this.postChange = postChange;
    }

    /**
     * Must be set before binding, because every post row reads the subject and the header reads
     * counts and like state.
     */
    public void setThread(com.galvedex.forum.vo.threaddetail.Thread thread) {
        this.thread = thread;
    }

    /**
     * Likers shown in the opening row's strip and passed whole to ZanMoreActivity.
     */
    public void setLikePerson(ArrayList<UserModel> likePerson) {
        this.likePerson = likePerson;
    }

    /**
     * Passed to the tip screen and to each content text view.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Board name shown in the header and passed with fid when the board line is tapped.
     */
    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Receives the opening post's share image URL, or null, each time row 0 is bound.
     */
    public interface ShareImageInfo {
        void setShareImageUrl(String url);
    }
}
