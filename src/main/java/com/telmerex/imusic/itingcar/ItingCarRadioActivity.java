/*
 * Shows a horizontal tuning scale for an FM sender reached over Bluetooth, and sends the chosen
 * value to that sender. onCreate wires the Bluetooth managers and a broadcast receiver, replays
 * the last event that OutBlueToothReceiver stored in Constants.blueToothState, builds the views,
 * then scrolls the scale to Constants.frequencyPoint. Scrolling turns the first visible tick index
 * into a value of 87.5 plus one tenth per tick, shown in frequencyText. The button parses that
 * text, multiplies it by 1000 and hands it to the sender manager. Status reports from the sender
 * convert back to a tick index and move the scale, and disconnect events turn the sender off.
 */
package com.telmerex.imusic.itingcar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ItingCarRadioActivity extends ProgressBaseActivity {

    /**
     * Supplies the fixed tick views; scrollToFrequency bounds its target by this adapter's item
     * count, so it needs initViews to have run first.
     */
    private ItingCarRecycleViewAdapter adapter;
    /**
     * Horizontal manager created in initRecyclerView; scrollToItem and the scroll listener both
     * read visible positions from it.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView frequencyText;
    private ImageView scaleLayerImage;
    private Button setOnButton;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDeviceManager bluetoothDeviceManager;
    private BluetoothDeviceFmSenderManager fmSenderManager;

    private BluetoothRecevier bluetoothReceiver;
    private IntentFilter intentFilter;
    /**
     * Set to this activity in onCreate before registerReceiver and initViews, which both use it.
     */
    private Context context;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("\u8c03\u6574\u9891\u7387");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itingcar_radio_activity);
        // Must be set before registerReceiver, which registers through context, and before
        // initViews, which hands it to the adapter.
        context = this;
        initBluetooth();
        bindListeners();
        registerReceiver();
        // A non-empty value is the last Bluetooth event recorded by OutBlueToothReceiver before
        // this screen opened, and handleBluetoothState acts on it.
        if (!Constants.blueToothState.equals("")) {
            handleBluetoothState();
        }


        // initViews creates the adapter and finds the button and text that initRecyclerView wires,
        // so this order is required; scrollToFrequency below needs both the adapter and the layout
        // manager.
        initViews();
        initRecyclerView();
        if (!Constants.isBluetoolthConnection) {//如果未连接 弹出菊花
            showPregress("\u84dd\u7259\u8fde\u63a5\u4e2d...", true);
        }

        System.out.println("====onCreate=IMusicMainActivity.frequencyPoint===" + Constants.frequencyPoint);
        // Constants.frequencyPoint holds a tick index, as computed by fmSenderStatusListener, not
        // a frequency.
        scrollToFrequency(Constants.frequencyPoint);

    }

    private void initBluetooth() {
        // The device type and address prefix are passed to the builder as given; this same manager
        // instance later carries the discovery, connection and ready listeners.
        bluetoothDeviceManager = BluetoothDeviceManager.getInstance(this).setDeviceType(3)
                .setMacAddressFilterPrefix("C9").build();
        fmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
        System.out.println("====mBluetoothDeviceManager==" + bluetoothDeviceManager);
        System.out.println("====mBluetoothDeviceFmSenderManager==" + fmSenderManager);
    }

    private void bindListeners() {
        bluetoothDeviceManager.setOnBluetoothDeviceDiscoveryListener(discoveryListener);
        bluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(connectionStateListener);
        fmSenderManager.setOnBluetoothDeviceFmSenderStatusChangedListener(fmSenderStatusListener);
    }

    private void registerReceiver() {

        // Failures are printed and swallowed, so the activity still opens. ACTION_STATE_CHANGED is
        // registered, but BluetoothRecevier has no branch for it.
        try {
            bluetoothReceiver = new BluetoothRecevier();
            intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(bluetoothReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();


        }

    }

    /**
     * Replays a stored event: only a completed bond, an ACL connection and an ACL disconnection do
     * anything, while the other cases and any unmatched string have no effect. The case strings
     * are what OutBlueToothReceiver writes: the bond names literally, and the values of the
     * BluetoothDevice action constants for the ACL and found events.
     */
    private void handleBluetoothState() {
        switch (Constants.blueToothState) {
            case "BOND_NONE": {//未配对
                break;
            }
            case "BOND_BONDING": {//正在配对

                break;
            }
            case "BOND_BONDED": {//配对完成
                System.out.println("===initApplicationBluetoolReceiver===\u914d\u5bf9\u5b8c\u6210..");
                closePregress();
                break;
            }
            case "android.bluetooth.device.action.ACL_CONNECTED": {//已连接
                closePregress();
                registerReadyListener();
                System.out.println("===initApplicationBluetoolReceiver===ACTION_ACL_CONNECTED..");
                break;
            }
            case "android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED": {//蓝牙正在断开

                break;
            }
            case "android.bluetooth.device.action.ACL_DISCONNECTED": {//蓝牙断开后应关闭发射器
                turnOffFmSender();
                break;
            }
            case "android.bluetooth.device.action.FOUND": {

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing every listener set on the managers stops them from calling
        // back into this destroyed activity.
        context.unregisterReceiver(bluetoothReceiver);
        bluetoothDeviceManager.setOnBluetoothDeviceDiscoveryListener(null);
        bluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(null);
        bluetoothDeviceManager.setOnBluetoothDeviceManagerReadyListener(null);
        fmSenderManager.setOnBluetoothDeviceFmSenderStatusChangedListener(null);
    }


    private void scrollToFrequency(int num) {
        // Negative indexes, and indexes at or past the adapter's item count, are ignored.
        // stopScroll halts any running fling so it cannot carry the scale away from the target.
        // Any exception is printed and swallowed.
        if (num < 0) return;
        try {
            if (num < adapter.getItemCount()) {
                currentPosition = num;
                recyclerView.stopScroll();
                scrollToItem(num);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * A target before the visible window uses scrollToPosition, one after it is scrolled to with
     * no offset. A visible target is shifted by its child's left offset. Each lands at the left
     * edge, the tick that the displayed value reads. The child index is relative
     * to the first visible item, e.g. position 12 with first visible 10 uses child 2.
     */
    private void scrollToItem(int position) {

        try {
            // Before the first layout both positions are RecyclerView.NO_POSITION (-1), so any
            // target of 0 or more takes the final branch.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (position <= firstItem) {
                recyclerView.scrollToPosition(position);


            } else if (position <= lastItem) {

                int movePosition = position - firstItem;
                int top = recyclerView.getChildAt(movePosition).getLeft();
                // Scrolling by the child's left edge brings that edge to x = 0; for example, a
                // child at left 240 moves the list 240 pixels.
                recyclerView.scrollBy(top, 0);

            } else {
                // Offset 0 puts the target's left edge flush with the start of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isScrolled = false;
    private int currentPosition = 0;

    @Override
    public void onResume() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.setForeground(true);
        }
        super.onResume();
    }

    public boolean isBlueToothHeadsetConnected() {//蓝牙耳机是否已连接
        try {
            // Any headset profile state other than STATE_DISCONNECTED, such as connecting, counts
            // as connected.
            if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    private BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
        @Override
        public void onBluetoothDeviceDiscoveryStarted() {

        }


        @Override
        public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
            System.out.println("======\u8fd4\u56de\u7684device-->" + device);
            if (device != null && device.getName() != null) {
            }
        }

        @Override
        public void onBluetoothDeviceDiscoveryFinished() {
            System.out.println("======\u626b\u63cf\u7ed3\u675f...");

        }
    };

    private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionStateListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
        @Override
        public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
            System.out.println("==state=" + state);
            if (device != null) {
                switch (state) {
                    case 1://CONNECTED
                        Constants.isBluetoolthConnection = true;
                        closePregress();
                        System.out.println("======ConnectionState.CONNECTED..");
                        registerReadyListener();
                        break;
                    case 4://A2DP_CONNECTED
                        System.out.println("======ConnectionState.A2DP_CONNECTED...");
                        registerReadyListener();
                        break;
                    case 6://A2DP_DISCONNECTED
                        System.out.println("======ConnectionState.A2DP_DISCONNECTED...");
                        break;
                    case 8://SPP_CONNECTED
                        System.out.println("======ConnectionState.SPP_CONNECTED..");
                        break;
                    case 0://DISCONNECTED
                        Constants.isBluetoolthConnection = false;
                        turnOffFmSender();
                        System.out.println("======ConnectionState.DISCONNECTED...");

                        break;
                }
            }
        }
    };


    private void registerReadyListener() {
        if (bluetoothDeviceManager != null) {
            // When the manager reports ready, the FM sender manager is asked for its status.
            bluetoothDeviceManager.setOnBluetoothDeviceManagerReadyListener(new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
                @Override
                public void onBluetoothDeviceManagerReady() {
                    System.out.println("===onBluetoothDeviceManagerReady=====");
                    fmSenderManager.getStatus();
                }
            });
        }
    }


    private BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener fmSenderStatusListener = new BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener() {
        @Override
        public void onBluetoothDeviceFmSenderStatusChanged(boolean enabled, int frequency) {

            System.out.println("====onBluetoothDeviceFmSenderStatusChanged=====");
            System.out.println("====frequency===" + frequency);
            // Converts the reported frequency to a tick index: divide by 1000, subtract the
            // scale's 87.5 start, then multiply by 10 and round away float error. For example,
            // 98100 gives 98.1 - 87.5 = 10.6, times 10 = 106. Results outside the 241 ticks are
            // dropped by scrollToFrequency.
            Constants.frequencyPoint = Math.round(((frequency / 1000f) - 87.5f) * 10);
            System.out.println("===IMusicMainActivity.frequencyPoint===" + Constants.frequencyPoint);
            scrollToFrequency(Constants.frequencyPoint);

        }
    };

    private void turnOffFmSender() {
        if (fmSenderManager != null) {
            fmSenderManager.turnOff();
        }
    }


    private void initViews() {
        frequencyText = (TextView) findViewById(R.id.textview_num);
        setOnButton = (Button) findViewById(R.id.buttonSetOn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scaleLayerImage = (ImageView) findViewById(R.id.imageview_itingcar_scale_layer);
        // The night skin recolours the number and swaps the scale overlay; the day skin keeps the
        // layout's text colour.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            frequencyText.setTextColor(getResources().getColor(R.color.main_tab_select));
            scaleLayerImage.setImageDrawable(getResources().getDrawable(R.drawable.itingcar_scale_layer_black));
        } else {
            scaleLayerImage.setImageDrawable(getResources().getDrawable(R.drawable.itingcar_scale_layer));
        }
        adapter = new ItingCarRecycleViewAdapter(context);
        recyclerView.setAdapter(adapter);

    }



    /**
     * Refreshed on every scroll event; only firstVisible feeds the displayed value.
     */
    int firstVisible,visibleCount,itemCount;
    /**
     * Value of the tick at the left edge. It starts at the scale's first value, 87.5, and moves by
     * 0.1 per tick.
     */
    private double totalDy = 87.5;
    /**
     * Index of the first visible tick when totalDy last changed; it can be -1 while no item is
     * visible.
     */
    private double lastPosition = 0;//有负数
    private boolean firstScroll = true;
    /**
     * Locale.US fixes the decimal separator as a dot, so the button's Float.parseFloat can read
     * the text back. "#.0" keeps one decimal, so 88.70 shows as 88.7.
     */
    DecimalFormat  formatter =new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layoutManager.canScrollHorizontally();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                System.out.println("===pastVisiblesItems--" + firstVisible);
                if (dx > 0){
                    // While the first visible tick is unchanged, totalDy and lastPosition stay as
                    // they are.
                    if  ((int) lastPosition == firstVisible){

                    }else{

                        System.out.println("===(pastVisiblesItems-(int)num)--" + (firstVisible-(int) lastPosition ));

                        System.out.println("===(pastVisiblesItems-(int)num)/10--" + ((firstVisible-(int) lastPosition) / 10));
                        System.out.println("===((double)(pastVisiblesItems-(int)num)/10)--" + ((double) (firstVisible-(int) lastPosition) / 10));
                        // The difference is cast to double before dividing, so a 3 tick move adds
                        // 0.3 rather than the integer quotient 0.
                        totalDy += (double) (firstVisible - (int) lastPosition) / 10;
                        lastPosition = firstVisible ;


                    }

                } else {
                    if  ((int) lastPosition == firstVisible){

                    }else{

                        System.out.println("===(int)num-pastVisiblesItems)--" + ((int) lastPosition-firstVisible) );

                        System.out.println("===(int)num-pastVisiblesItems)/10--" + (((int)lastPosition-firstVisible) / 10));
                        System.out.println("===((double)((int)num-pastVisiblesItems)/10)--" + ((double) ((int)lastPosition - firstVisible) / 10));
                        // Subtracting lastPosition - firstVisible equals adding firstVisible -
                        // lastPosition, the same update as the dx > 0 branch.
                        totalDy -= (double) ((int)lastPosition - firstVisible) / 10;
                        lastPosition = firstVisible ;


                    }

                }

                System.out.println("===totalDy---" + totalDy);
                frequencyText.setText("" + formatter.format(totalDy));


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multiplying by 1000 reverses the division in fmSenderStatusListener: shown text
                // 98.1 is sent as 98100. Without the shared connection flag, only the error toast
                // appears.
                if (Constants.isBluetoolthConnection && fmSenderManager!=null) {
                    float currentNum = Float.parseFloat(frequencyText.getText().toString());
                    fmSenderManager.setFrequency((int)(1000 * (currentNum)));
                    fmSenderManager.turnOn();
                    AppUtils.showToast(context, "\u9891\u7387\u53d1\u5c04\u6210\u529f");
                } else {
                    AppUtils.showToast(context, "\u84dd\u7259\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5\u84dd\u7259");
                }
            }
        });

    }

    public class BluetoothRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Constants.isBluetoolthConnection = true;
                closePregress();
                System.out.println("======ACTION_ACL_CONNECTED..");
                registerReadyListener();

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // The device comes from the broadcast's EXTRA_DEVICE. Each bond state shows a
                // toast, and only BOND_BONDED closes the progress dialog and arms the ready
                // listener.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE: {//未配对
                        System.out.println("======\u914d\u5bf9\u5931\u8d25..");
                        AppUtils.showToast(ItingCarRadioActivity.this.context, "\u914d\u5bf9\u5931\u8d25");
                        break;

                    }
                    case BluetoothDevice.BOND_BONDING: {//正在配对
                        System.out.println("======\u6b63\u5728\u914d\u5bf9..");
                        AppUtils.showToast(ItingCarRadioActivity.this.context, "\u6b63\u5728\u914d\u5bf9");

                        break;

                    }
                    case BluetoothDevice.BOND_BONDED: {//配对完成
                        System.out.println("======\u914d\u5bf9\u6210\u529f..");
                        AppUtils.showToast(ItingCarRadioActivity.this.context, "\u914d\u5bf9\u6210\u529f");
                        closePregress();
                        registerReadyListener();

                        break;

                    }
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {//蓝牙正在断开

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                turnOffFmSender();

            }
        }
    }

    /**
     * Draws a fixed scale of 241 ticks, where index i stands for 87.5 + i/10, so the last index,
     * 240, reads 111.5.
     */
    class ItingCarRecycleViewAdapter extends RecyclerView.Adapter<ItingCarRecycleViewAdapter.ViewHolder> {
        private Context context;

        public ItingCarRecycleViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.itingcar_radio_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            try {
                // Every fifth index after 0 (5, 10, 15 and so on) gets a long mark, that is each
                // half unit from 88.0. Index 0 and all others get a short mark, each in its night
                // or day variant.
                if (i > 0 && i % 5 == 0) {
                    if (SkinManager.getInstance().isNightNodeSkin()) {
                        viewHolder.scaleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.itingcar_scale_long_black));

                    } else {
                        viewHolder.scaleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.itingcar_scale_long));

                    }

                } else {
                    if (SkinManager.getInstance().isNightNodeSkin()) {
                        viewHolder.scaleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.itingcar_scale_short_black));

                    } else {
                        viewHolder.scaleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.itingcar_scale_short));

                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since each tick's place on the scale is fixed.
            return position;
        }

        @Override
        public int getItemCount() {
            return 241;
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView scaleImage;

            public ViewHolder(View itemView) {
                super(itemView);
                scaleImage = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }

}
