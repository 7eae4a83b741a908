/*
 * Reads its options from the launching intent, queries the media store once in onCreate for image
 * file paths, and shows them in a grid whose checkboxes mirror the selected list. A tap toggles a
 * path in selected, capped at maxNumber, then redraws the grid and the Done counter; Done packs
 * selected into the result intent.
 */
package com.melmevio.bihteams.COMPLAINTS;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevio.bihteams.R;

import java.util.ArrayList;

/**
 * Lists the images on the device, newest first, and lets the user pick up to
 * selector_max_image_number of them, starting with selector_initial_selected_list marked. Done
 * returns the picked file paths as selector_results with RESULT_OK; back returns nothing.
 */
public class ImagesSelectorActivity extends AppCompatActivity {
    int maxNumber;
    /**
     * The paths picked so far, in tap order; this same list is what Done returns.
     */
    ArrayList<String> selected;
    ArrayList<String> images = new ArrayList<>();
    GridView grid_images;
    Button btn_done;
    ImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_selector);

        Intent intent = getIntent();
        // Defaults when the caller leaves an extra out: at most 5 images and a minimum size of 0
        // bytes, so only empty files are skipped.
        maxNumber = intent.getIntExtra("selector_max_image_number", 5);
        int minSize = intent.getIntExtra("selector_min_image_size", 0);
        // Copied, so edits do not touch the intent's list; the caller must send this extra, even
        // as an empty list, for the copy to be made.
        selected = new ArrayList<>(intent.getStringArrayListExtra("selector_initial_selected_list"));

        // Images smaller than selector_min_image_size bytes (icons and the like) are left out.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">?",
                new String[]{String.valueOf(minSize)}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor, as when the provider is unavailable, leaves the grid empty while the
        // screen still works.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the DATA column requested above, which holds the image's file path.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        grid_images = (GridView) findViewById(R.id.grid_images);
        btn_done = (Button) findViewById(R.id.btn_done);
        adapter = new ImagesAdapter();
        grid_images.setAdapter(adapter);
        grid_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // With maxNumber 5 and five paths picked, tapping one of them drops the count to
                // 4/5; tapping a sixth shows the toast and changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxNumber) {
                    selected.add(path);
                } else {
                    Toast.makeText(ImagesSelectorActivity.this, "You can select up to " + maxNumber + " images", Toast.LENGTH_SHORT).show();
                }
                // Redraws every visible cell so the checkbox states follow selected.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("selector_results", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Shows the count before any tap, including paths passed in as initially selected; those
        // count toward the cap even when they are not in the grid.
        showCount();
    }

    private void showCount() {
        btn_done.setText("Done (" + selected.size() + "/" + maxNumber + ")");
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(ImagesSelectorActivity.this).inflate(R.layout.images_selector_item, viewGroup, false);
            }
            String path = images.get(i);
            ((ImageView) view.findViewById(R.id.img_thumb)).setImageBitmap(CustomAdapter.thumbnail(path));
            ((CheckBox) view.findViewById(R.id.chk_selected)).setChecked(selected.contains(path));
            return view;
        }
    }
}
