/*
 * Runs the sign-up screen: onCreate sends an already authenticated user straight to
 * SecuredActivity, then wires the sign-up button and the top-bar sign-in and join links. postData
 * reads the five form fields on a worker thread, posts them as a URL-encoded form and passes the
 * reply text or an error to Util.alert. showPasswordClicked toggles whether the password field
 * shows its characters.
 */
package ng.ydp.ydp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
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

public class RegisterActivity extends Activity {
    String user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // check if already logged in
        Util util = new Util(this);
        // A stored auth value counts as logged in only when present and parsing to a number above
        // zero, e.g. "3" redirects while "0" stays here; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        if (util.getSetting("auth") != null && Integer.valueOf(util.getSetting("auth"))>0) {
            // redirect to the secured area
            Intent i = new Intent(this, SecuredActivity.class);
            startActivity(i);
            // finish removes this screen, so Back from the secured area does not return to it; the
            // rest of onCreate still runs.
            finish();
        }

        // process sign-up
        TextView _signup = findViewById(R.id.signup);
        _signup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postData();
            }
        });

        // top bar click
        TextView _login = findViewById(R.id.top_signin);
        _login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Going to the login screen finishes this one, so the two screens replace each
                // other instead of stacking up.
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        TextView _register = findViewById(R.id.top_join);
        _register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts a new instance of this same activity and finishes the current one, giving
                // a freshly inflated, empty form.
                Intent i = new Intent(RegisterActivity.this, RegisterActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    // show/hide password
    public void showPasswordClicked(View v) {
        // The clicked view must be a CheckBox, or the cast throws ClassCastException.
        CheckBox checkBox = (CheckBox) v;
        EditText _password = findViewById(R.id.password);
        if (checkBox.isChecked()) {
            // TYPE_CLASS_TEXT is combined with one variation flag: VISIBLE_PASSWORD shows the
            // characters, PASSWORD masks them.
            _password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            _password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        _password.setSelection(_password.length());
    }

    public void postData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://app.example/mobiapp/register.php");

                try {
                    EditText _first_name = findViewById(R.id.first_name);
                    EditText _last_name = findViewById(R.id.last_name);
                    EditText _email = findViewById(R.id.email);
                    EditText _phone = findViewById(R.id.phone);
                    EditText _password = findViewById(R.id.password);

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    // The capacity of 2 given to the list is only a starting size; the list grows
                    // to hold all five fields.
                    nameValuePairs.add(new BasicNameValuePair("first_name", _first_name.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("last_name", _last_name.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("email", _email.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("phone", _phone.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("password", _password.getText().toString()));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String responseStr = EntityUtils.toString(response.getEntity());

                    // prepare gives this worker thread its own Looper; quitSafely before loop lets
                    // loop deliver the messages already due and then return, so the thread can
                    // end.
                    Looper.prepare();
                    // The server signals success with the exact body "1"; any other body is shown
                    // to the user unchanged.
                    if (responseStr.equals("1")) {
                        Util util = new Util(RegisterActivity.this);
                        util.alert("Success: your operation was successful!");
                    } else {
                        Util util = new Util(RegisterActivity.this);
                        util.alert(responseStr);
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();

                } catch (Exception e) {
                    Looper.prepare();
                    Util util = new Util(RegisterActivity.this);
                    // The exception's message is appended to the fixed text; when the exception
                    // has none, string concatenation adds the word "null".
                    util.alert("Error: check your Internet connection! "+e.getMessage());
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        };
        // start returns at once, so the click handler never waits on the network and the result is
        // known only through the alert.
        thread.start();
    }

}
