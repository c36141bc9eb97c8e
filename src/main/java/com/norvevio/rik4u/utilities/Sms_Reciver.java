/*
 * Listens for incoming SMS broadcasts and waits for a verification code. When an "otp" preference
 * is stored and the message body starts with the fixed verification text followed by that otp, it
 * sends the body's last five characters to whoever assigned the static messenger. The receiver
 * does nothing until messenger is set, so a screen must assign it before the SMS arrives. Any
 * exception inside the parsing block is logged and then dropped.
 */
package com.norvevio.rik4u.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

public class Sms_Reciver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance; while it is null, each broadcast returns
     * right after the log line.
     */
    public static Messenger messenger = null;
    public static final String OTP_MESSAGE = "Thank you for registering with TaxiYageen. Your verification code is  ";
    final SmsManager sms = SmsManager.getDefault();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Message", "Recieved");

        if (Sms_Reciver.messenger == null)
        {
            return;

        }
// Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                // Only the first PDU is decoded, so the body is taken from the first part of a
                // multi-part SMS.
                final SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[0]);
                    String message = currentMessage.getDisplayMessageBody();

                    SharedPreferences preferences = context.getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
                    if(preferences.contains("otp")){
                        // I m waiting for an OTP
                        String otp = preferences.getString("otp", "");

                        String messageCode = "";

                        // The prefix must match the constant text, including its two trailing
                        // spaces, directly followed by the stored otp; a body that merely contains
                        // the code elsewhere is ignored.
                        if( message.startsWith(OTP_MESSAGE + otp))
                        {
                            // The code is taken from the last five characters of the message
                            messageCode = message.substring(message.length() - 5).trim();
                            // The code travels in the Message's data Bundle under the key "code",
                            // which the receiving handler reads back.
                            Message msg = Message.obtain();
                            Bundle data = new Bundle();
                            data.putString("code", messageCode);
                            msg.setData(data);
                            messenger.send(msg);   //Messenger to send code to activity


                        }


                    }


                }
            }catch(Exception e)
        {
            // This catches a missing "pdus" extra and a failed send alike; either way no code is
            // delivered.
            Log.e("SmsReceiver", "Exception smsReceiver" +e);

        }
    }


}
