/*
 * Shows a grid of one chat's image messages (message type 2), oldest first. A CursorLoader over
 * MessageTable feeds PhotoCursorAdapter. Tapping a cell opens ImageDetailsActivity with the photo
 * URL kept in that cell's view holder.
 */
package com.mivovio.sixin.ui.groupchat;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import app.fragment.BaseActivity;
import app.db.MessageTable;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;

public class GroupPicActivity extends BaseActivity  implements LoaderManager.LoaderCallbacks {
    public GridView imageGrid;

    public PhotoCursorAdapter imageAdapter;
    public String chatId;
    public static final int DEFAULT_TYPE =0;



    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Read before the loader starts, because onCreateLoader passes it as the chat selection
        // argument.
        chatId=getIntent().getStringExtra("EXTRA_CHAT_ID");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pic);
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();

        imageGrid = (GridView) findViewById(R.id.img_grid);
        imageAdapter = new PhotoCursorAdapter(this);
        imageGrid.setAdapter( imageAdapter);
        imageGrid.setOnItemClickListener( new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The holder is the tag the adapter stored on the cell view; its photoUrl becomes
                // the detail screen's extra.
                PhotoCursorAdapter.PhotoViewHolder holder = (PhotoCursorAdapter.PhotoViewHolder) view.getTag();

                Intent intent = new Intent(GroupPicActivity.this, ImageDetailsActivity.class);
                intent.putExtra("extra_image_url", holder.photoUrl);
                GroupPicActivity.this.startActivity(intent);
            }
        });
        // Loader id 0; the cursor arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public final Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String selection = "message_type=? and chat_id=?";

        // Arguments in placeholder order: message type 2, then the chat id.
        String[] selectionArgs = {Integer.toString(2),chatId};
        String sortOder = "time_created ASC ";
        return new CursorLoader(this, MessageTable.contentUri, null, selection, selectionArgs, sortOder);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {
       Cursor cursor = (Cursor) o;
        // Hands the loaded cursor to the grid; onLoaderReset swaps in null.
        imageAdapter.swapCursor(cursor);

    }

    @Override
    public final void onLoaderReset(Loader loader) {
        imageAdapter.swapCursor(null);
    }
}
