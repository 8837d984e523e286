/*
 * Builds a white drop-down list of strings in one static PopupWindow. A tap sends the handler a
 * message with the given what and the picked string in its bundle under key, then closes the
 * popup. initMailWindow must run before showMailWindow, and each call replaces the window that is
 * shown.
 */
package com.quanetia.antarviewpro.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class Popup4PortraitUtil {

    public static PopupWindow mMailWindow ;

    /* a list popup; picking an item sends what to the handler, with the item under key */
    public static void initMailWindow(Activity activity, final Handler handler, final List<String> items,
            int width, int height, final String key, final int what) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = handler.obtainMessage(what);
                // getData creates the bundle when the message has none, so putString always has
                // one.
                message.getData().putString(key, items.get(position));
                handler.sendMessage(message);
                mMailWindow.dismiss();
            }
        });
        mMailWindow = new PopupWindow(listView, width, height);
        mMailWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set and outside touches allowed, a tap outside closes the popup.
        mMailWindow.setOutsideTouchable(true);
    }

    public static void showMailWindow(View anchor) {
        mMailWindow.showAsDropDown(anchor);
    }
}
