/*
 * Feeds a four-column sticky-header grid of album items, each an ImageBean with a file path, a
 * time string of the form yyyyMMdd-HHmmss and a check flag. Items from the same calendar day share
 * a header id, and consecutive items with equal ids form one section. The header reads today,
 * yesterday, or the yyyyMMdd part of the time. Each cell loads through Glide either a video's
 * matching jpg thumbnail or the screenshot file itself, and edit mode overlays a checkbox. The
 * list is held by reference, so setData and notifyAdapter change what getCount and getView read.
 */
package com.belvilix.wecsee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.belvilix.R;
import com.belvilix.wecsee.bean.ImageBean;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumPhotoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Holds the cell's picture, video marker and selection icon, so a recycled cell is rebound
     * without looking its views up again.
     */
    public class ViewHolder {
        ImageView ivImage, ivTips, ivSelect;
    }
    private class HeaderViewHolder {
        private TextView tvTimeHeader;
    }
    private Context mContext;
    private List<ImageBean> fileInfo;
    private boolean isEditMode;//是否处于编辑选择状态
    /**
     * Gap in pixels between grid columns; getView subtracts three of them from the screen width to
     * size four square cells.
     */
    private int mHorizontalSpace;
    private int mType;//2视频

    public AlbumPhotoAdapter(Context context, List<ImageBean> fileInfo, int mHorizontalSpace, int mType){
        this.mContext = context;
        this.fileInfo = fileInfo;
        this.mHorizontalSpace = mHorizontalSpace;
        this.mType = mType;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws; later changes to that list show up on
     * the next redraw.
     */
    public void setData(List<ImageBean> list_finish) {
        this.fileInfo = list_finish;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * With isMore false the given list replaces the current one. With true its items are appended
     * to the current list in place, so that list must already exist and accept additions.
     */
    public void notifyAdapter(List<ImageBean> list_more,boolean isMore){
        if(!isMore){
            this.fileInfo = list_more;
        }else{
            fileInfo.addAll(list_more);
        }
        notifyDataSetChanged();

    }

    /**
     * Creates an empty list on first access when none was set, so callers get a non-null list, and
     * hands out the adapter's own list rather than a copy.
     */
    public List<ImageBean> getImageBeanList(){
        if(fileInfo == null){
            fileInfo = new ArrayList<>();
        }
        return fileInfo;
    }

    /**
     * 获取头部分组的Id，这里采用当天0点做为分组依据
     *
     * @param position
     * @return 当天0点的时间戳
     */
    @Override
    public long getHeaderId(int position) {
        // getTimeId reads only the leading yyyyMMdd of the time, so two items of the same day with
        // clock parts such as 081500 and 221000 get the same midnight timestamp and fall under one
        // header.
        return getTimeId(fileInfo.get(position).getStrTime());
    }

    /**
     * 获取当天0点的时间戳
     *
     * @param time   时间字符串
     * @return 解析失败时返回0
     */
    private long getTimeId(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        long dayStart = 0;
        try {
            // DateFormat.parse(String) stops after the pattern and ignores the rest, which is why
            // the date-only pattern accepts the full yyyyMMdd-HHmmss string; every item whose time
            // fails to parse gets id 0 and so shares one group.
            dayStart = dateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayStart;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        View view = null;
        if (null == convertView) {
            holder = new HeaderViewHolder();
            view = View.inflate(mContext, R.layout.item_album_head, null);
            holder.tvTimeHeader = view.findViewById(R.id.tv_head);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) view.getTag();
        }
        try {
            // Today is checked before yesterday, and an item that is neither falls through to the
            // date text. A time that fails to parse skips the rest of this block, leaving the
            // header's text as it was.
            if (IsToday(fileInfo.get(position).getStrTime())) {
                holder.tvTimeHeader.setText(R.string.today);
            }else if (IsYesterday(fileInfo.get(position).getStrTime())) {
                holder.tvTimeHeader.setText(R.string.yesterday);
            }else {
                String time = fileInfo.get(position).getStrTime();
                if(null != time && time.contains("-")){
                    // Shows the part before the dash, the yyyyMMdd digits, as the header text; a
                    // time without a dash sets no text.
                    holder.tvTimeHeader.setText(time.split("-")[0]);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero, so the grid shows no cells.
        return fileInfo != null && fileInfo.size() > 0 ? fileInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ImageBean; the bean itself is reached through
        // getImageBeanList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_album_content, null);
            holder = new ViewHolder();
            holder.ivImage = convertView.findViewById(R.id.iv_img);
            holder.ivTips = convertView.findViewById(R.id.iv_video_tips);
            holder.ivSelect = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Four square columns with three gaps between them: on a screen 1080 pixels wide with a
        // 12-pixel gap, (1080 - 36) / 4 gives 261-pixel cells. The layout params are set on every
        // bind, so recycled cells also take this size.
        int width = (mContext.getResources().getDisplayMetrics().widthPixels - mHorizontalSpace*3)/4;
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        if(fileInfo != null && fileInfo.size() > 0){
            File file = new File(fileInfo.get(position).getFilePath());
            // Videos show a thumbnail whose path is the video path with "avi" replaced by "jpg",
            // so clip.avi becomes clip.jpg, and they also show the video marker icon.
            if(mType == 2) {//视频
                Glide.with(mContext)
                        .load(fileInfo.get(position).getFilePath().replace("avi","jpg"))
                        .placeholder(R.drawable.default_center)
                        .dontAnimate()
                        .centerCrop()
                        .into(holder.ivImage);
                holder.ivTips.setVisibility(View.VISIBLE);
            }else{//截图
                // Hiding the marker matters because a recycled video cell may have left it
                // visible. The MediaStoreSignature built from the file's last-modified time is
                // part of Glide's cache key, so a file changed on disk is loaded anew instead of
                // coming from the cache.
                holder.ivTips.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(fileInfo.get(position).getFilePath())
                        .asBitmap()
                        .dontAnimate()
                        .centerCrop()
                        .signature(new MediaStoreSignature("image/jpeg",file.lastModified(), 0))
                        .into(holder.ivImage);
            }
            // In edit mode the checkbox mirrors the item's check flag; outside it the icon is
            // hidden, so turning edit mode off through setEditMode clears every overlay on redraw.
            if (isEditMode) {
                //显示选择图标
                holder.ivSelect.setVisibility(View.VISIBLE);
                if (fileInfo.get(position).getCheckStatus()) {
                    holder.ivSelect.setImageResource(R.drawable.checkbox_sel);//勾选
                } else {
                    holder.ivSelect.setImageResource(R.drawable.checkbox_nor);//未勾选
                }//end check image
            } else {
                //隐藏选择图标
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Compares year and day of year of the parsed time with the current moment in the default time
     * zone; this pattern needs the full yyyyMMdd-HHmmss form, so a date-only string throws
     * ParseException.
     */
    private boolean IsToday(String days) throws ParseException {

        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd-HHmmss",
                Locale.getDefault());

        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormat.parse(days));

        // The year is checked first because day of year repeats every year, and the same day of
        // another year must not match.
        if ((cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0)
            {
                return true;
            }
        }
        return false;
    }

    private boolean IsYesterday(String days) throws ParseException {

        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd-HHmmss",
                Locale.getDefault());

        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        pre.add(Calendar.DAY_OF_MONTH, -1);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormat.parse(days));

        // Yesterday is the year and day of year of one day before now (December 31 on January 1).
        if ((cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0)
            {
                return true;
            }
        }
        return false;
    }
}
