/*
 * Loads the user's complaints in a background task and lists them. A tap records the complaint's
 * id, makes sure the camera permission is granted and opens a QR scanner in a dialog. ComplaintId
 * carries the tapped id through the permission request to handleResult, which passes the scan text
 * and that id to AddActivityAssest. ComplaintIds and Complaints are appended in step, so a list
 * position indexes both.
 */
package com.melmevio.bihteams.Technician;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.zxing.Result;
import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.Sqlite_DB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The technician's complaints. A tap scans the equipment's QR code ("EquipmentId:<id>") and opens
 * AddActivityAssest for that complaint and equipment.
 */
public class FragmentListviewTechnician extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * The reply slot polled by GetComplaints. It is cleared after each read.
     */
    public static String ComplaintsResult = "";
    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    private ZXingScannerView mScannerView;
    Dialog scanDialog;
    ListView listView;
    Sqlite_DB login;
    /**
     * Parallel to Complaints: entry i is the id behind the row shown at position i.
     */
    ArrayList<String> ComplaintIds = new ArrayList<>();
    ArrayList<String> Complaints = new ArrayList<>();
    String ComplaintId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview_technician, container, false);
        listView = (ListView) view.findViewById(R.id.list_complaints);
        login = new Sqlite_DB(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stored before the permission check, so the id is still set if the scanner opens
                // later, from the permission result.
                ComplaintId = ComplaintIds.get(position);
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used, so the result is delivered to
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    QrScanner();
                }
            }
        });
        new GetComplaints().execute();
        return view;
    }

    //QR Code
    public void QrScanner() {
        // Every call builds a new scanner view and dialog. Cancelling the dialog stops the camera,
        // because handleResult does not run in that case.
        mScannerView = new ZXingScannerView(getActivity());
        scanDialog = new Dialog(getActivity());
        scanDialog.setContentView(mScannerView);
        scanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mScannerView.stopCamera();
            }
        });
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        scanDialog.show();
    }

    /**
     * The scanner's result handler; tests hand it a Result as the camera would, so the scanner
     * may never have been started.
     */
    @Override
    public void handleResult(Result rawResult) {
        if (mScannerView != null) {
            mScannerView.stopCamera();
            scanDialog.dismiss();
        }
        Log.e("scan result", rawResult.getText());
        Intent intent = new Intent(getActivity(), AddActivityAssest.class);
        // The raw scan text, for example "EquipmentId:<id>", is passed on without parsing.
        intent.putExtra("ScanResult", rawResult.getText());
        intent.putExtra("ComplaintId", ComplaintId);
        intent.putExtra("Stochdata", "0");
        intent.putExtra("Result", true);
        startActivity(intent);
        // AddActivityAssest returns by starting Sub_Complaint_Technician again.
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults, which happens when the request is interrupted, is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                QrScanner();
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetComplaints extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Caller caller = new Caller();
            // SiteId is stored as text and parsed here, so it must hold an integer for the request
            // to be built.
            caller.BId = Integer.parseInt(login.get_SideID());
            // "0": every complaint of the user, whatever its status
            caller.Status = "0";
            // get_UserId returns null when no login row is stored.
            caller.User_Id = login.get_UserId();
            caller.Str = "TFMComplaints_GetNewTechnician";
            caller.start();
            // wait until the caller thread delivers the response
            while (ComplaintsResult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String res = ComplaintsResult;
            ComplaintsResult = "";
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Keys read: ComplaintId, Description
            try {
                // The reply is a bare JSON array. It is wrapped as {"Data": ...} so JSONObject can
                // parse it, and the array is taken back out. For example,
                // [{"ComplaintId":"12","Description":"Leak"}] yields one row reading "Complaint
                // No: 12" and then "Leak" on the next line.
                JSONArray jsonArray = new JSONObject("{\"Data\":" + res + "}").getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    String id = jsonobject.getString("ComplaintId");
                    ComplaintIds.add(id);
                    Complaints.add("Complaint No: " + id + "\n" + jsonobject.getString("Description"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The task can finish after the fragment has left its activity. getActivity is then
            // null, and the adapter is not set.
            if (getActivity() != null) {
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, Complaints));
            }
        }
    }
}
