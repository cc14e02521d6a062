/*
 * Shows a grid of chosen image paths or URLs with one extra "add image" cell at the end until nine
 * images are present. Each image cell loads through Glide and shows a delete icon; tapping it
 * posts an OrderEventMessage on the default EventBus carrying the cell's position as text, for
 * whatever subscriber handles removal.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welbenor.user.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

public class PingImgsAdapter extends BaseAdapter {

    Context context;
    List<String> imgs;
    private LayoutInflater listContainer;
    private int selectedPosition = -1;


    private boolean shape;

    public boolean isShape() {
        return shape;
    }


    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public PingImgsAdapter(Context context, List<String> list ) {
        this.imgs = list;
        this.context = context;
        listContainer = LayoutInflater.from(context);
    }

    public void setData(Context context, List<String> imgs){
        this.imgs = imgs;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
         // one extra cell for the "add image" button unless 9 images are already chosen
         if (imgs.size()==9){
             return imgs.size();
         }else {
             // For example, three images give four cells, and index 3 is the add cell.
             return imgs.size() + 1;
         }
    }


    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder= new ViewHolder();
            convertView = listContainer.inflate(R.layout.design_upload, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // Only the trailing add cell has a position equal to the list size; it shows the add icon
       // and hides the delete icon, so no delete can be posted for it.
       if (position== imgs.size()){
           holder.img_delete.setVisibility(View.GONE);
           Glide.with(context).load(R.drawable.icon_addimg).into(holder.image);
       }else {
           holder.img_delete.setVisibility(View.VISIBLE);
           Glide.with(context).load(imgs.get(position)).into(holder.image);
       }

        // The listener is set again on every bind so the captured position always matches the row
        // now shown; e.g. tapping the third image posts "2".
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("删除图片","0000000000000000000000000000");
                EventBus.getDefault().post(new OrderEventMessage("删除图片片",position+""));
            }
        });




        return convertView;
    }

    public class ViewHolder {

        public ImageView image;
        public ImageView img_delete;
        public Button bt;
    }



}
