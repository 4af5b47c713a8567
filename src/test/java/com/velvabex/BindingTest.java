/*
 * Checks the generated view binding for the real-name input layout. inflate finds all of its
 * views, while bind on a layout that lacks them throws a NullPointerException naming the first
 * missing id.
 */
package com.velvabex;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velvabex.gamelauncher.databinding.ViewRealnameAuthInputBinding;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class BindingTest extends GameTestBase {

    @Test
    public void inflatesAndBindsTheIdInputAndNamesAMissingView() {
        ViewRealnameAuthInputBinding binding = ViewRealnameAuthInputBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertEquals("提交认证", binding.btnSummit.getText().toString());
        assertSame(binding.nameInput, binding.getRoot().findViewById(com.velvabex.gamelauncher.R.id.name_input));
        assertNotNull(binding.idcardInput);

        // The message names btn_summit, so bind checks that id before the two inputs, and it gives
        // the full resource name from the package.
        try {
            ViewRealnameAuthInputBinding.bind(new LinearLayout(RuntimeEnvironment.getApplication()));
            fail("bound a layout without the views");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.velvabex.gamelauncher:id/btn_summit", e.getMessage());
        }
    }
}
