/*
 * Shows a feedback form as one navigation section and posts it to a server. newInstance stores the
 * section number, onAttach reports it to the hosting SecuredActivity, and onCreateView wires the
 * button to postData. postData runs on a worker thread: it sends the title and message as a form
 * body with the stored email in the query string, then passes the reply text or an error line to
 * Util.alert.
 */
package ng.ydp.ydp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FeedbackFragment newInstance(int sectionNumber) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        // The section number travels in the arguments bundle so onAttach can read it back; without
        // newInstance there are no arguments and onAttach fails.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedbackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is final so the click listener can hand it to postData, which finds the form
        // fields inside it.
        final View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        TextView _button = rootView.findViewById(R.id.feedback_button);
        _button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postData(rootView);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SecuredActivity, or the cast throws ClassCastException.
        super.onAttach(activity);
        ((SecuredActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }

    public void postData(final View view) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();

                // get email from configs
                Util util = new Util(getActivity());
                String email = util.getSetting("email");
                // The email is URI-encoded first, so characters such as @ or + reach the handshake
                // parameter intact.
                HttpPost httppost = new HttpPost("http://app.example/mobiapp/feedback.php?handshake="+Uri.encode(email));

                try {
                    // get the parameters
                    EditText _title = view.findViewById(R.id.title);
                    EditText _message = view.findViewById(R.id.message);

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("title", _title.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("message", _message.getText().toString()));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String responseStr = EntityUtils.toString(response.getEntity());

                    // prepare gives this worker thread its own Looper; calling quitSafely before
                    // loop lets loop handle the messages already due and then return, so the
                    // thread ends.
                    Looper.prepare();
                    // Only the exact body "1" counts as success; any other body, even an empty
                    // one, is shown to the user as is.
                    if (responseStr.equals("1")) {
                        util.alert("Success: your operation was successful!");
                    } else {
                        util.alert(responseStr);
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();

                } catch (Exception e) {
                    Looper.prepare();
                    util.alert("Error: check your Internet connection!");
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        };
        // The network call stays off the main thread; onClick returns at once and the outcome
        // arrives only through the alert.
        thread.start();
    }
}
