/*
 * Shows a list of image paths as a grid of center-cropped cells, each 80dp high. Each image loads
 * through Glide after MyApp.ImgUrl turns a relative path into a full backend URL.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welbenor.user.R;

import java.util.List;

import myapp.MyApp;
import util.DensityUtil;

/** 评价图片九宫格 */
public class NinePictureAdapter extends BaseAdapter {
    private Context context;
    private List<String> imgs;

    public NinePictureAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only new cells get their scale type and size set
        // here. So convertView must be an ImageView created by this method.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 80)));
        }
        // The defaultshop drawable shows both while the image loads and when loading fails.
        Glide.with(context).load(MyApp.ImgUrl(imgs.get(position))).placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop).into(image);
        return image;
    }
}
