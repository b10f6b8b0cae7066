/*
 * Lets the user pick a screen tint mode from the string array R.array.mode and apply it to
 * OverlayService. On open, the row whose text matches NightShift.txtmode gets the tick, and an ad
 * banner is loaded. Tapping a row stores its index under "color" in the "app.NightShift"
 * preferences. It then starts OverlayService if that service is not running, or else sends it a
 * "call" broadcast carrying the new index. statusmode records whether the service was already
 * running when the screen opened. If it was not, leaving the screen stops the service and unchecks
 * NightShift.switchmanually.
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class Mode extends AppCompatActivity {
    /**
     * Index of the row showing the tick. It is -1 when the current mode text is not in the array,
     * and then no row is ticked.
     */
    int selpos;
    ListView lstmode;
    SharedPreferences mPrefs;
    public Intent intentreceiver;
    /**
     * Stays true only if OverlayService was running when this screen opened. While false, both
     * exit paths stop the service again.
     */
    boolean statusmode = false;
    RelativeLayout modeback;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window
        // starts without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);

        adView =  findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder().build();
        adView.loadAd(adrequest);

        // The banner is shown only once an ad loads, and is removed from layout on failure, so an
        // empty ad slot takes no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);
        lstmode=findViewById(R.id.lstmode);
        modeback=findViewById(R.id.modeback);
        intentreceiver = new Intent();
        // The action "call" matches the filter OverlayService registers for its Myreceiver.
        intentreceiver.setAction("call");
        // Matches by displayed text: if txtmode shows the third entry of R.array.mode, selpos
        // becomes 2.
        selpos=Arrays.asList(getResources().getStringArray(R.array.mode)).indexOf(NightShift.txtmode.getText().toString());



        // Tapping the background acts like back, including the same conditional service stop and
        // slide-out animation.
        modeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!statusmode) {
                    stopService(new Intent(getApplicationContext(), OverlayService.class));
                    NightShift.switchmanually.setChecked(false);
                }
                finish();
                Mode.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
            }
        });

        CustomerAdapter customerAdapter = new CustomerAdapter(getApplicationContext(),getResources().getStringArray(R.array.mode));
        lstmode.setAdapter(customerAdapter);

        lstmode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

            OverScrollDecoratorHelper.setUpOverScroll(lstmode);

        // Checked after the list is set up, so it reflects the service state at the moment the
        // screen opens.
        if(isMyServiceRunning(this)){
            statusmode = true;
        }
    }
    /**
     * Persists the mode index, then either starts the service, which reads "color" itself, or
     * broadcasts it. For example, tapping the first row stores 0 and sends which="color", clr=0.
     */
    public void setmode(int value){
        SharedPreferences.Editor er=mPrefs.edit();
        er.putInt("color",value);
        er.apply();
        if(!isMyServiceRunning(this)){
            Intent intser = new Intent(this, OverlayService.class);
            startService(intser);
            // A service started from here counts as not pre-existing, so it is stopped again when
            // the screen is left.
            statusmode = false;
        }else {
            intentreceiver.putExtra("which", "color");
            intentreceiver.putExtra("clr", value);
            sendBroadcast(intentreceiver);
        }
    }
    /**
     * Builds each row only from its position in ModeList plus the shared selpos. getItem and
     * getItemId return fixed values.
     */
    private class CustomerAdapter extends BaseAdapter {
        Context context;
        String[] ModeList;
        LayoutInflater inflter;

        CustomerAdapter(Context applicationContext, String[] modeList) {
            this.context = applicationContext;
            this.ModeList = modeList;
            inflter =  LayoutInflater.from(applicationContext);
        }
        @Override
        public int getCount() {
            return ModeList.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // A new row is inflated on every call, so per-row visibility is always set from
            // scratch below.
            view = inflter.inflate(R.layout.singlerow, null);
            final TextView effect =  view.findViewById(R.id.txtview);
            effect.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            final ImageView icon = view.findViewById(R.id.imgcheck);
            LinearLayout subTxtLyt=view.findViewById(R.id.subtxt);
            RelativeLayout listRow=view.findViewById(R.id.listRow);
            View fullLine=view.findViewById(R.id.lineFull);

            effect.setText(ModeList[position]);
            icon.setImageResource(R.drawable.tick_sign);
            // The tick is hidden by default and shown only for the selected position.
            icon.setVisibility(View.INVISIBLE);
            if(position==selpos){
                icon.setVisibility(View.VISIBLE);
            }

            // Only the first row shows the extra sub-text block.
            if (position == 0) {
                subTxtLyt.setVisibility(View.VISIBLE);
            } else {
                subTxtLyt.setVisibility(View.GONE);
            }

            // Only the last row draws the full-width divider. For a 4-entry array, that is
            // position 3.
            if(position == getCount()-1){
                fullLine.setVisibility(View.VISIBLE);
            }else {
                fullLine.setVisibility(View.GONE);
            }

            listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Redraws the list so the tick moves, then applies the mode. The text is
                    // copied into NightShift.txtmode so the next opening computes the same selpos.
                    selpos=position;
                    notifyDataSetChanged();
                    // The clicked view is listRow, so this finds the label inside the same row.
                    TextView textView=view.findViewById(R.id.txtview);
                    setmode(position);
                    NightShift.txtmode.setText(textView.getText().toString());
                }
            });
            return view;
        }
    }
    /**
     * Scans all running services, with no count limit, and matches OverlayService by fully
     * qualified class name.
     */
    public boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OverlayService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    public void onBackPressed(){
        // super runs first, so the activity is already finishing when the service stop and
        // transition are applied.
        super.onBackPressed();
        if (!statusmode) {
            stopService(new Intent(getApplicationContext(), OverlayService.class));
            NightShift.switchmanually.setChecked(false);
        }
        overridePendingTransition(R.anim.left_out, R.anim.right_out);
    }
}
