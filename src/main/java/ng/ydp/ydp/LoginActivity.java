/*
 * Signs a user in: tapping the signin view starts a worker thread that posts the email and
 * password fields as a form to login.php. A reply that is a positive whole number is saved as the
 * "auth" setting, with the email, before SecuredActivity opens and this screen finishes. Any other
 * reply, or any exception, is shown as a long Toast from that thread.
 */
package ng.ydp.ydp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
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

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // process sign-in
        TextView _signin = findViewById(R.id.signin);
        _signin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postData();
            }
        });
    }

    public void postData() {
        // The request runs off the main thread because Android rejects network calls made on it.
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://app.example/mobiapp/login.php");
                // Made before the try so the catch block can also report through it.
                Util util = new Util(LoginActivity.this);

                try {
                    EditText _email = findViewById(R.id.email);
                    EditText _password = findViewById(R.id.password);

                    // The field texts are read when the click happens and are sent URL-encoded,
                    // e.g. email=a%40b.ng&password=x.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("email", _email.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("password", _password.getText().toString()));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpclient.execute(httppost);
                    String responseStr = EntityUtils.toString(response.getEntity());

                    // matches needs the whole reply to fit, so "3" signs in, while "0", "03" or
                    // "Error: wrong email or password" go to the alert branch.
                    if (responseStr.matches("[1-9][0-9]*")) {
                        util.setSetting("auth", responseStr);
                        util.setSetting("email", _email.getText().toString());
                        startActivity(new Intent(LoginActivity.this, SecuredActivity.class));
                        finish();
                    } else {
                        // A Toast needs a Looper on its thread; calling quitSafely before loop
                        // lets loop handle the messages already due and then return, so the worker
                        // thread ends instead of blocking.
                        Looper.prepare();
                        util.alert(responseStr);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                } catch (Exception e) {
                    Looper.prepare();
                    util.alert("Error: check your Internet connection! "+e.getMessage());
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        };
        thread.start();
    }
}
