/*
 * Waits for an NFC tag and reads the first record of its NDEF message as a text record. If the
 * text is "EquipmentId:<id>" and the id matches the list value passed in, it opens
 * PPMCheckListActivity with the same schedule extras and closes itself. Tags come from the
 * launching intent in onCreate, or from onNewIntent while foreground dispatch is on between
 * onResume and onPause. A tag with no NDEF message is ignored silently. Any other text shows a
 * "Wrong Equipment." warning, and the screen keeps listening.
 */
package com.melmevio.bihteams.PPM;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.bihteams.R;

import java.nio.charset.Charset;

/**
 * NFC counterpart of the month list's QR check: waits for the equipment's tag, whose NDEF text
 * record holds "EquipmentId:<id>" as the QR code does, and opens the checklist when it matches.
 */
public class NFC_Reader extends AppCompatActivity {

    /**
     * Copied from the launching intent's extras. listval is the equipment id the tag must carry,
     * and the rest except name are passed on to the checklist.
     */
    int listval = 0, sid = 0, compid = 0, staffid = 0;
    String name, assignee, MaintSchedId, ParentEQuipId;
    NfcAdapter nfcAdapter;
    TextView txt_nfc_name, txt_nfc_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_reader);
        txt_nfc_name = (TextView) findViewById(R.id.txt_nfc_name);
        txt_nfc_info = (TextView) findViewById(R.id.txt_nfc_info);

        Bundle bundle = getIntent().getExtras();
        listval = bundle.getInt("id");
        sid = bundle.getInt("sid");
        compid = bundle.getInt("compid");
        staffid = bundle.getInt("staffid");
        name = bundle.getString("name");
        assignee = bundle.getString("assignee");
        MaintSchedId = bundle.getString("MaintSchedId");
        ParentEQuipId = bundle.getString("ParentEQuipId");

        txt_nfc_name.setText(name);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an adapter the screen only shows the message. onResume and onPause skip
        // dispatch, so no tag ever arrives.
        if (nfcAdapter == null) {
            txt_nfc_info.setText("NFC is not available on this device.");
        } else {
            txt_nfc_info.setText("Hold the phone near the equipment's NFC tag.");
        }
        // Covers the case where the screen was started by a tag intent. A plain launch has neither
        // extra, so readTag returns at once.
        readTag(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Tags seen while this screen is in front come back to it through onNewIntent.
            Intent intent = new Intent(this, NFC_Reader.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists ask for every discovered tag to be routed here while
            // this screen is in the foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch is allowed only while the activity is resumed, so it is turned
            // off here before the pause completes.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With SINGLE_TOP the running instance receives the tag here, and the screen's extras from
        // onCreate are still in place.
        readTag(intent);
    }

    public void readTag(Intent intent) {
        NdefMessage message = null;
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Messages delivered with the intent come first. Otherwise the tag's cached NDEF message
        // is used, which needs no new read from the tag.
        if (rawMessages != null && rawMessages.length > 0) {
            message = (NdefMessage) rawMessages[0];
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null && Ndef.get(tag) != null) {
                message = Ndef.get(tag).getCachedNdefMessage();
            }
        }
        if (message == null) {
            return;
        }
        // Text record payload: a status byte (bit 7 set for UTF-16, bits 0-5 the language code
        // length), the language code, then the text.
        byte[] payload = message.getRecords()[0].getPayload();
        // Example: with status byte 0x02, bit 7 is clear, so the text is UTF-8. The language code
        // is 2 bytes, so the text starts at index 3 and runs for payload.length - 3 bytes.
        String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
        int langLength = payload[0] & 0x3F;
        String text = new String(payload, langLength + 1, payload.length - langLength - 1, Charset.forName(encoding));

        // "EquipmentId : 42" splits into "EquipmentId " and " 42". After trimming, it matches when
        // listval is 42, and any parts after the second are ignored.
        String[] split = text.split(":");
        if (split.length > 1 && split[0].trim().equals("EquipmentId") && split[1].trim().equals(String.valueOf(listval))) {
            // name and compid are not forwarded. The checklist gets the equipment id, schedule
            // ids, staff id and assignee.
            Intent intentChk = new Intent(NFC_Reader.this, PPMCheckListActivity.class);
            intentChk.putExtra("id", listval);
            intentChk.putExtra("sid", sid);
            intentChk.putExtra("staffid", staffid);
            intentChk.putExtra("assignee", assignee);
            intentChk.putExtra("MaintSchedId", MaintSchedId);
            intentChk.putExtra("ParentEQuipId", ParentEQuipId);
            startActivity(intentChk);
            overridePendingTransition(R.anim.fadein, R.anim.slide_out);
            // Finishing means that going back from the checklist skips this screen.
            finish();
        } else {
            // On a mismatch the screen stays open with dispatch still on, so another tag can be
            // tried.
            AlertDailogDisplay(NFC_Reader.this, "Warning !", "Wrong Equipment.");
        }
    }

    /**
     * Custom warning dialog with a red title and a warning icon. OK only dismisses it and leaves
     * the screen as it was.
     */
    private void AlertDailogDisplay(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView txttitle = (TextView) dialog.findViewById(R.id.titledialog);
        txttitle.setText(title);
        txttitle.setTextColor(Color.RED);
        TextView txtext = (TextView) dialog.findViewById(R.id.textdialog);
        txtext.setText(message);
        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);
        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
