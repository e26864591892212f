/*
 * Hosts the signed-in screen: on create it puts FeedbackFragment section 1 into the container
 * view. onSectionAttached sets the title "Feedback" for section 1 and leaves the title unchanged
 * for any other number.
 */
package ng.ydp.ydp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SecuredActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secured);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FeedbackFragment.newInstance(1))
                .commit();
    }

    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                setTitle("Feedback");
                break;
        }
    }
}
