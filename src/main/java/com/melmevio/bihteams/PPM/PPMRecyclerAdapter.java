/*
 * Binds a list of checklist items to reusable rows and writes each user edit back into the item
 * the row shows. Each ViewHolder attaches its three listeners once, in its constructor.
 * onBindViewHolder then points the holder at the item for the current position and fills the views
 * while binding is true, so the listeners skip those programmatic changes. getCheckPPM returns the
 * same list object the adapter was built with, so a later read sees every edit made so far.
 */
package com.melmevio.bihteams.PPM;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.bihteams.R;

import java.util.List;

/**
 * Checklist rows: the item text and its standard, a tick box, an observation and a remark. Every
 * edit is written back into the row's CheckPPM, which then gets flag_click 1; Save reads the
 * items back through getCheckPPM(). The AMC checklist uses it too, over its CheckAMC lines.
 */
public class PPMRecyclerAdapter<T extends CheckPPM> extends RecyclerView.Adapter<PPMRecyclerAdapter.ViewHolder> {

    Context context;
    List<T> checkPPMList;

    public PPMRecyclerAdapter(Context context, List<T> checkPPMList, int type) {
        this.context = context;
        this.checkPPMList = checkPPMList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_checklist, txt_standard;
        CheckBox chk_done;
        EditText ed_observation, ed_remark;
        /**
         * The item shown right now. It is replaced on every bind, so a recycled row's listeners
         * write to its current item and not to the item it showed when created.
         */
        CheckPPM checkPPM;
        // True while onBindViewHolder fills the views, so that filling is not taken for an edit.
        boolean binding;

        public ViewHolder(View view) {
            super(view);
            txt_checklist = (TextView) view.findViewById(R.id.txt_checklist);
            txt_standard = (TextView) view.findViewById(R.id.txt_standard);
            chk_done = (CheckBox) view.findViewById(R.id.chk_done);
            ed_observation = (EditText) view.findViewById(R.id.ed_observation);
            ed_remark = (EditText) view.findViewById(R.id.ed_remark);
            chk_done.setText("Done");
            ed_observation.setHint("Observation");
            ed_remark.setHint("Remark");

            // The listeners are set up once per holder, not once per bind. They reach the item
            // through the checkPPM field instead of capturing it, so they follow the holder across
            // rebinds.
            chk_done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Without this guard, the setChecked call in onBindViewHolder would reach this
                    // listener and give flag_click 1 to an item that was only scrolled into view.
                    if (!binding) {
                        checkPPM.setSelected(isChecked);
                        checkPPM.setFlag_click(1);
                    }
                }
            });
            ed_observation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // afterTextChanged gets the field's whole text, so the item always holds the
                    // full current value, not a fragment of the edit.
                    if (!binding) {
                        checkPPM.setobservation(s.toString());
                        checkPPM.setFlag_click(1);
                    }
                }
            });
            ed_remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same guard as the observation field: setText during binding must not
                    // count as a remark typed by the user.
                    if (!binding) {
                        checkPPM.setRmrk(s.toString());
                        checkPPM.setFlag_click(1);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_checklist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CheckPPM checkPPM = checkPPMList.get(position);
        // Raised before any view is filled. The views' own listeners are the ones that see
        // binding, and they fire synchronously inside these setters.
        holder.binding = true;
        holder.checkPPM = checkPPM;
        holder.txt_checklist.setText(checkPPM.getDesc());
        holder.txt_standard.setText(checkPPM.getChkStandard());
        // setChecked calls the listener only when the state actually changes, for example when a
        // row that showed a ticked item is rebound to an unticked one. The guard covers exactly
        // that case.
        holder.chk_done.setChecked(checkPPM.isSelected());
        holder.ed_observation.setText(checkPPM.getobservation());
        holder.ed_remark.setText(checkPPM.getRmrk());
        // Lowered only after the last setter, so every change from here on is a real user edit.
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return checkPPMList.size();
    }

    /**
     * The live list, not a copy. Each item's selected state, observation, remark and flag_click
     * hold whatever was typed into its row.
     */
    public List<T> getCheckPPM() {
        return checkPPMList;
    }
}
