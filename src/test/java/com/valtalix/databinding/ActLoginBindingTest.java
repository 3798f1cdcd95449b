/*
 * Inflates the login screen's generated binding under the app theme. It checks that the binding's
 * fields hold the views with the expected ids, and that the email field sits two levels below its
 * input layout.
 */
package com.valtalix.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import com.valtalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActLoginBindingTest {

    @Test
    public void inflatesTheLoginLayoutWithTheFirstCommitsIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        ActLoginBinding binding = ActLoginBinding.inflate(LayoutInflater.from(activity));
        assertEquals(R.id.loginBtn, binding.loginBtn.getId());
        assertEquals(R.id.textEmail, binding.textEmail.getId());
        assertEquals(binding.inputLayoutEmail, binding.textEmail.getParent().getParent());
    }
}
