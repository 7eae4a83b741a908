/*
 * Fetches the signed-in user's AMC schedules for the 15 days up to today and lists them; tapping a
 * row opens AMCCheckListActivity for that schedule and closes this screen. onCreateView sets the
 * date range and starts ReadAMC, whose background step GetAMC hands the request to Caller and
 * polls the static Resullt field until a reply lands there. JsonListAMC turns that JSON array into
 * AMCitems, which replace amclist. onPostExecute then binds a fresh AMCListAdapter, which reads
 * amclist directly, so list positions and click positions match.
 */
package com.melmevio.bihteams.AMC;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.MyProgressDialog;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.Sqlite_DB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the user's AMC schedules of the last 15 days; a tap opens their checklist.
 */
public class AMC_monthfragment extends Fragment {

    /**
     * Caller writes the GetMonthTPM reply here; it is reset to "" once read.
     */
    public static String Resullt = "";
    View v;
    ListView lv_amc_month;
    TextView txt_amc_range;
    MyProgressDialog pd;
    /**
     * Local store; GetAMC reads the user id from it.
     */
    Sqlite_DB login;
    /**
     * dd/MM/yyyy strings, sent with the request and shown in the range label.
     */
    String strFromDate, strToDate;
    /**
     * Replaced, not appended to, on each load; it starts empty, so a reply that fails to parse
     * leaves an empty list.
     */
    List<AMCitems> amclist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_amc_month, container, false);
        lv_amc_month = (ListView) v.findViewById(R.id.lv_amc_month);
        txt_amc_range = (TextView) v.findViewById(R.id.txt_amc_range);
        login = new Sqlite_DB(getActivity());
        pd = new MyProgressDialog(getActivity());

        // Same default range as the PPM month list: the last 15 days ending today.
        SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
        Calendar now = Calendar.getInstance();
        strToDate = sdf_date.format(now.getTime());
        // Calendar.add rolls across month and year ends, so fifteen days back from the 3rd lands
        // in the previous month; counting both ends, the range spans 16 days.
        now.add(Calendar.DATE, -15);
        strFromDate = sdf_date.format(now.getTime());
        txt_amc_range.setText("AMC from " + strFromDate + " to " + strToDate);

        lv_amc_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped position, and it indexes amclist because the adapter reads the
                // same list.
                AMCitems amcItems = amclist.get(i);
                Intent intent = new Intent(getActivity(), AMCCheckListActivity.class);
                // Mind the keys: "id" carries the equipment id and "sid" the AMC row id
                // (EquipAmcId); the receiving screen must read these exact names.
                intent.putExtra("id", amcItems.getEquipid());
                intent.putExtra("sid", amcItems.getId());
                intent.putExtra("staffid", amcItems.getStaffId());
                intent.putExtra("compid", amcItems.getCompid());
                intent.putExtra("assignee", amcItems.getAssignee());
                intent.putExtra("MaintSchedIdd", amcItems.getMaintSchedId());
                intent.putExtra("ParentEQuipIdd", amcItems.getParentEQuipId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                // Finishing the host activity takes this list off the back stack, so leaving the
                // checklist does not come back here.
                getActivity().finish();
            }
        });

        new ReadAMC().execute();
        return v;
    }

    /**
     * Called from ReadAMC.doInBackground, so the wait below blocks a worker thread rather than the
     * UI.
     */
    public void GetAMC() {
        Caller caller = new Caller();
        try {
            caller.Str = "GetMonthTPM";
            caller.User_Id = login.get_UserId();
            caller.FromDate = strFromDate;
            caller.ToDate = strToDate;
            caller.start();
            // Polls every 100 ms until Resullt no longer holds the empty value it was reset to;
            // there is no time limit here, so a reply that never comes keeps the loading dialog
            // up.
            while (Resullt == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the try above threw, parsing whatever Resullt holds; an empty reply
        // becomes {"Data":}, fails to parse and yields an empty list.
        amclist = JsonListAMC(Resullt);
        Log.e("AMC List", "Result monthly: " + Resullt);
        // Resetting makes the next load wait for a new reply instead of reusing this one.
        Resullt = "";
    }

    public List<AMCitems> JsonListAMC(String data) {
        // GetAMCMonthly keys: EquipAmcId, EquipmentId, ComplaintId, StaffId (ints as text), EquipmentName, EquipmentCode, ComplaintStatus, Start (dd/MM/yyyy), Assignee, ScheduleName, MaintSchedId, ParentEquipId
        List<AMCitems> lst = new ArrayList<>();
        // Wraps the reply so JSONObject can parse a top-level array: [{...}] becomes
        // {"Data":[{...}]}. A reply that is not a JSON array, such as an error message, fails here
        // and ends in the catch below.
        String amcdata = "{\"Data\":" + data + "}";
        try {
            JSONObject jsonObject = new JSONObject(amcdata);
            JSONArray m_jArry = jsonObject.getJSONArray("Data");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                int equipAmcId = Integer.parseInt(jo_inside.getString("EquipAmcId"));
                int equipmentId = Integer.parseInt(jo_inside.getString("EquipmentId"));
                int complaintId = Integer.parseInt(jo_inside.getString("ComplaintId"));
                int staffId = Integer.parseInt(jo_inside.getString("StaffId"));
                String equipmentName = jo_inside.getString("EquipmentName");
                String equipmentCode = jo_inside.getString("EquipmentCode");
                String status = jo_inside.getString("ComplaintStatus");
                String start = jo_inside.getString("Start");
                String assignee = jo_inside.getString("Assignee");
                String scheduleName = jo_inside.getString("ScheduleName");
                String msid = jo_inside.getString("MaintSchedId");
                String parentid = jo_inside.getString("ParentEquipId");

                // Fills the 18-argument form: EquipAmcId as id, EquipmentId as equipid,
                // ComplaintId as compid, EquipmentName as desc, ComplaintStatus as rmrk, Start as
                // schDate and EquipmentCode as series; schId is 0, and block, floor, zone and the
                // two family fields are empty.
                lst.add(new AMCitems(equipAmcId, equipmentId, complaintId, equipmentName, status, start, staffId, assignee,
                        0, scheduleName, "", "", "", equipmentCode, msid, parentid, "", ""));
            }
        } catch (JSONException ex) {
            // Rows parsed before a bad entry stay in lst, so a partly broken reply gives a partial
            // list.
            Log.e("jsn error", "AMC list " + ex.getMessage());
        }
        return lst;
    }

    /**
     * Loads the AMC schedules in the background and binds them to the list.
     */
    public class ReadAMC extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading, Please wait...");
            pd.setCancelable(false);
            // Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
            // it.
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            GetAMC();
            // The return value is unused; GetAMC leaves its output in amclist.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // A new adapter on each load, reading amclist as the worker thread replaced it.
            lv_amc_month.setAdapter(new AMCListAdapter());
        }
    }

    private class AMCListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return amclist.size();
        }

        @Override
        public Object getItem(int i) {
            return amclist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when no recycled row is passed in; every text view is set below,
                // so a reused row shows no stale values.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_listitems_month, viewGroup, false);
            }
            AMCitems amcItems = amclist.get(i);
            ((TextView) view.findViewById(R.id.txtequip)).setText(amcItems.getDesc());
            ((TextView) view.findViewById(R.id.txtschedule)).setText(amcItems.getSchDate());
            ((TextView) view.findViewById(R.id.txtstatus)).setText(amcItems.getRmrk());
            ((TextView) view.findViewById(R.id.txtassignto)).setText(amcItems.getAssignee());
            ((TextView) view.findViewById(R.id.txtseries)).setText(amcItems.getSeries());
            ((TextView) view.findViewById(R.id.txtlocation)).setText(amcItems.getSchname());
            return view;
        }
    }
}
