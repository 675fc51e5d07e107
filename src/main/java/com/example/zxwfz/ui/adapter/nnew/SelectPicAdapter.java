/*
 * Grid adapter that shows a thumbnail for each chosen PhotoInfo, decoded straight from its
 * absolute path into the iv_pic view of select_pic_item. Every getView call decodes the file
 * again; no bitmap is kept between calls, so scrolling back re-reads the file.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zxwfz.R;
import com.tellalin.imagelibrary.pickerimage.model.PhotoInfo;

import java.util.List;

/**
 * 已选图片的网格适配器，显示缩略图
 */
public class SelectPicAdapter extends BaseAdapter {

    private List<PhotoInfo> photos;
    private LayoutInflater inflater;

    public SelectPicAdapter(Context context, List<PhotoInfo> photos) {
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_pic_item, parent, false);
        }
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // 按缩小后的尺寸解码，避免原图占用内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps one pixel per 4x4 block: a 4000x3000 photo decodes to about 1000x750, one
        // sixteenth of the memory.
        options.inSampleSize = 4;
        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty for that position.
        iv_pic.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getAbsolutePath(), options));
        return convertView;
    }
}
