/*
 * Loads one device's current energy reading and parses the XML reply into a DeviceEnergy. The
 * device uuid is the first execute argument. ConnectionManager.getDeviceEnergy reports any
 * exception through a callback that sets mHasException. doInBackground then either parses the body
 * or builds DeviceEnergy(false), and in both cases stamps the uuid on the result. onPreExecute
 * raises mIsRunning and onPostExecute lowers it, so isRunning shows whether a run is in flight.
 * onPostExecute only clears the flag and does not pass the result on.
 */
package com.obvebex.flowhome.tasks;

import android.os.AsyncTask;
import android.util.Xml;

import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.connection.soap.ConnectionManager;
import com.obvebex.flowhome.connection.utils.ExceptionCallback;
import com.obvebex.flowhome.entities.DeviceEnergy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDeviceEnergyTask extends AsyncTask<String, Void, DeviceEnergy> {

    // constants

    private static final String FAULT = "Fault";
    private static final String BODY = "Body";
    private static final String TIME_STAMP = "TimeStamp";
    private static final String UNIT = "Unit";
    private static final String VALUE = "Value";

    // variables

    private volatile boolean mIsRunning;
    private boolean mHasException = false;
    private ObvebexApplication mApplication;

    // ctor

    public GetDeviceEnergyTask(ObvebexApplication application) {
        mApplication = application;
        mIsRunning = false;
    }

    // AsyncTask

    @Override
    protected void onPreExecute() {
        mIsRunning = true;
    }

    @Override
    protected DeviceEnergy doInBackground(String... params) {
        DeviceEnergy result;
        // execute must get at least one argument, or this index throws.
        final String uuid = params[0];
        mHasException = false;

        HttpResponse response = ConnectionManager.getDeviceEnergy(mApplication, uuid, new ExceptionCallback<Exception>(){
            @Override
            public boolean onException(Exception ex) {
                // Any exception, a socket timeout or no connection at all, marks the run as failed.
                mHasException = true;
                return false;
            }
        });

        if(!mHasException) {
            try {

                result = parseDeviceEnergy(response.getEntity().getContent());
                result.uuid = uuid;

            } catch(Exception e) {

                // Any read or parse failure escapes doInBackground wrapped in RuntimeException.
                // onPostExecute then never runs and mIsRunning is not cleared.
                throw new RuntimeException(e);

            }
        } else {

            // After a failure, the caller gets a DeviceEnergy(false) that still carries the uuid.
            result = new DeviceEnergy(false);
            result.uuid = uuid;

        }

        return result;
    }

    @Override
    protected void onPostExecute(DeviceEnergy result) {
        mIsRunning = false;
    }

    // public

    public boolean isRunning() {
        return mIsRunning;
    }

    // private

    private DeviceEnergy parseDeviceEnergy(InputStream is) throws IOException, XmlPullParserException {
        // The whole body is buffered before parsing. readLine drops line breaks, so element text
        // that spans lines is joined without them. The reader uses the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder buffer = new StringBuilder();
        String line;
        while((line = r.readLine()) != null) {
            buffer.append(line);
        }
        r.close();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(buffer.toString()));

        DeviceEnergy result = null;
        int eventType = parser.getEventType();
        // Only TimeStamp is gated on having seen Body. Unit and Value are taken wherever they
        // appear, and a later element of the same name overwrites an earlier one.
        boolean positionInBody = false;
        while(eventType != XmlPullParser.END_DOCUMENT) {
            switch(eventType) {

                case XmlPullParser.START_DOCUMENT: {
                    result = new DeviceEnergy();
                    break;
                }

                case XmlPullParser.START_TAG: {
                    String xmlNodeName = parser.getName();
                    if(xmlNodeName.equalsIgnoreCase(BODY)) {

                        positionInBody = true;

                    } else  if(xmlNodeName.equalsIgnoreCase(FAULT)){

                        // A Fault element anywhere ends parsing at once and returns
                        // DeviceEnergy(true), dropping any fields read before it. The caller still
                        // sets its uuid.
                        result = new DeviceEnergy(true);
                        return result;

                    } else if(xmlNodeName.equalsIgnoreCase(TIME_STAMP) && positionInBody) {

                        // nextText consumes the text and moves to the matching end tag, so the
                        // following parser.next() continues after this element.
                        result.timeStamp = parser.nextText();

                    } else if(xmlNodeName.equalsIgnoreCase(UNIT)) {

                        result.unit = parser.nextText();

                    } else if(xmlNodeName.equalsIgnoreCase(VALUE)) {

                        result.value = parser.nextText();

                    }
                    break;
                }

            }

            eventType = parser.next();
        }

        return result;
    }

}
