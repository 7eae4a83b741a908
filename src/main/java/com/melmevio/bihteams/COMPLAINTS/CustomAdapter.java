package com.melmevio.bihteams.COMPLAINTS;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.bihteams.R;

import java.util.ArrayList;

/**
 * Grid of the picked images, each shown as a thumbnail with its file name. getPhoto gives the
 * list back to the screen that uploads it.
 */
public class CustomAdapter extends BaseAdapter {
    Context c;
    ArrayList<Spacecraft> spacecrafts;

    public CustomAdapter(Context c, ArrayList<Spacecraft> spacecrafts) {
        this.c = c;
        this.spacecrafts = spacecrafts;
    }

    @Override
    public int getCount() {
        return spacecrafts.size();
    }

    @Override
    public Object getItem(int i) {
        return spacecrafts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.custom_adapter_item, viewGroup, false);
        }
        Spacecraft s = spacecrafts.get(i);
        ((TextView) view.findViewById(R.id.txt_photo_name)).setText(s.getName());
        ((ImageView) view.findViewById(R.id.img_photo)).setImageBitmap(thumbnail(s.getUri().getPath()));
        return view;
    }

    public ArrayList<Spacecraft> getPhoto() {
        return spacecrafts;
    }

    // Decodes the image at about 200 px, so a grid of camera photos stays small in memory.
    static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
