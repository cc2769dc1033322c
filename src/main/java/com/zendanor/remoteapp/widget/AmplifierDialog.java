/*
 * Shows a dialog that controls an amplifier attached to the current renderer, with a power section
 * and an input-source list. Each section is hidden when the renderer info says that feature is
 * unavailable. The constructor captures the renderer info from the manager and the shared
 * HomeControl. onCreate inflates the given layout, and initialize wires the views to this object
 * as listener. Power and list clicks go straight to HomeControl, and the dialog keeps no device
 * state of its own.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.OperationAmplifier;
import com.zendanor.remoteapp.views.HomeStatusHolder;

public class AmplifierDialog extends CommonDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RendererInfo mRendererInfo;
    private int mLayoutId;
    /**
     * Shared controller taken from HomeStatusHolder at construction; every power and input command
     * in this dialog goes through it.
     */
    private HomeControl mHomeControl = null;
    /**
     * Assigned only when the power section is shown; onClick tells the power texts apart by view
     * id, not by this reference.
     */
    private TextView mPowerOn;
    private ListView mListView;
    private static final String ON = "On";
    private static final String STANDBY = "Standby";
    private static final String ON_STANDBY = "On/Standby";

    public AmplifierDialog(Context context, int theme, int LayoutId, DlnaManagerCommon mgr) {
        super(context, theme);

        mLayoutId = LayoutId;
        mRendererInfo = mgr.getRenderer();
        mHomeControl = HomeStatusHolder.getHomeControl();
    }

    private void close() {
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back is consumed, so the dialog closes once per press with the click
        // sound; every other key event, including the Back press-down, goes to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
            SoundEffect.start(1);
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout id comes from the caller, so that layout must contain every view id
        // initialize looks up, or the casts and calls there fail.
        setContentView(mLayoutId);
        initialize();
    }

    private void initialize() {
        final Button done_button = (Button) findViewById(R.id.amplifier_done);
        VariableSizeTextView title = (VariableSizeTextView) findViewById(R.id.amplifier_title);
        title.setText(mRendererInfo.getAmplifierDispName());

        done_button.setOnClickListener(this);

        // power button
        boolean power_btn = mRendererInfo.isAvailableAmplifierPower();
        LinearLayoutEx layout_power = (LinearLayoutEx) findViewById(R.id.amplifier_power_layout);
        if(power_btn){
            int status = mRendererInfo.getAmplifierPowerType();
            mPowerOn = (TextView) findViewById(R.id.amplifier_power_on);
            TextView pwd_Standby = (TextView) findViewById(R.id.amplifier_power_standby);

            // Power type 1 gets two separate texts: On sends power true and Standby sends power
            // false. Any other type shows one combined text and hides Standby.
            if(status == 1) {
                mPowerOn.setText(ON);
                pwd_Standby.setText(STANDBY);
                mPowerOn.setOnClickListener(this);
                pwd_Standby.setOnClickListener(this);
            } else {
                // The single On/Standby button sends the same power command as On.
                mPowerOn.setText(ON_STANDBY);
                mPowerOn.setOnClickListener(this);
                pwd_Standby.setVisibility(View.GONE);
            }
        } else {
            layout_power.setVisibility(View.GONE);
        }

        // input list
        OperationAmplifier.InputSource InputSource = mRendererInfo.getAmplifierInputSource();
        LinearLayoutEx layout_inputlist = (LinearLayoutEx) findViewById(R.id.amplifier_input_layout);
        // When the input source is not controllable, the whole input section is hidden and
        // mListView stays unset.
        if(InputSource.getControl()){
            mListView = (ListView) findViewById(R.id.amplifier_input_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.round_item_text, InputSource.getSourceStringList());
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(this);
            Resources rs = getContext().getResources();
            int listheight = rs.getDimensionPixelSize(R.dimen.amplifier_input_list_height);
            // The list gets room for every row, item height times the number of sources, so it
            // shows all entries inside the outer ScrollView instead of scrolling itself; for
            // example 50 px rows and 4 sources give 200 px.
            listheight = listheight * InputSource.getSourceStringList().size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listheight);
            mListView.setLayoutParams(params);
        } else {
            layout_inputlist.setVisibility(View.GONE);
        }
        ScrollView rootLayout = (ScrollView) findViewById(R.id.amplifier_scrollview);
        // Starts the dialog at the top of its scrollable content.
        rootLayout.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if(_id == R.id.amplifier_power_on){
            mHomeControl.setAmplifierPower(true);
        }else if(_id == R.id.amplifier_power_standby){
            mHomeControl.setAmplifierPower(false);
        }else if(_id == R.id.amplifier_done){
            SoundEffect.start(1);
            close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label shown in the clicked row is the exact string sent as the input name.
        String genre = (String) mListView.getAdapter().getItem(position);
        mHomeControl.setAmplifierInput(genre);
    }
}
