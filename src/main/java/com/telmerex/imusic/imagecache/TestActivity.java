/*
 * Activity that shows a ListView, built in code, with one row for each entry in a fixed list of
 * image URLs. Each row is a new LinearLayout holding a NetworkImageView with a default icon, and
 * the row's URL is handed to ImageCacheManager.setImageUrl(NetworkImageView, String). No layout
 * file is used; the list itself becomes the content view.
 */
package com.telmerex.imusic.imagecache;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

    ListView listView;
    List<String> imageUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL list must exist before the adapter is attached, because getCount reads it.
        initImageUrls();

        listView=new ListView(this);
        listView.setAdapter(new ListAdapter());
        setContentView(listView);
    }

    private void initImageUrls() {
        imageUrls=new ArrayList<String>();
        // Several URLs appear more than once in this list, so some rows share the same address.
        imageUrls.add("http://avatar.example/avatar/default/default_large.jpg");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20141017/9f983109-69fe-4ea3-8466-a6c77be66fee.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20141017/9f983109-69fe-4ea3-8466-a6c77be66fee_80_80.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20141017/9f983109-69fe-4ea3-8466-a6c77be66fee_256_256.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20141017/9f983109-69fe-4ea3-8466-a6c77be66fee.png");
        imageUrls.add("http://preview.cloud-store.example/image/imageAction?param=42C46A86F3AE0BB811540BFFAFC99B9BC0AC1E1259BF52963FAE10555F8427B601537AE79A8FEC5AD120A8686C8A92B817652E65DEFED108E22EA67DA66C8D2379D1C462205130A5337071BA0C92CC1BABBE3B3DB3109FA547B0AB5D3CB06C911615747A");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140708/60faef4b-4ab0-469b-b3be-84af0fb09dcd.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140708/60faef4b-4ab0-469b-b3be-84af0fb09dcd_80_80.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140708/60faef4b-4ab0-469b-b3be-84af0fb09dcd_256_256.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140708/60faef4b-4ab0-469b-b3be-84af0fb09dcd.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1_80_80.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1_256_256.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1.png");
        imageUrls.add("http://dl.music-cdn.example/playlist/user/20140507/da698e13-ae06-4895-b57f-ed0636d237d1.png");
    }

    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call builds fresh views instead of reusing a row
            // that has scrolled off.
            LinearLayout linearLayout=new LinearLayout(TestActivity.this);
            NetworkImageView networkImageView=new NetworkImageView(TestActivity.this);
            // The image area is fixed at 480 by 100 pixels.
            linearLayout.addView(networkImageView, new LinearLayout.LayoutParams(480, 100));

            // This icon shows while the view has no loaded bitmap.
            networkImageView.setDefaultImageResId(R.drawable.icon);

            String url=imageUrls.get(position);
            // Passes the URL to the singleton manager rather than to the view itself.
            ImageCacheManager.getInstance().setImageUrl(networkImageView, url);

            return linearLayout;
        }

    }
}
