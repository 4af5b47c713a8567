/*
 * Binds the real-name input layout to typed fields: the root LinearLayout, the submit button and
 * the two text inputs. inflate creates the layout, optionally adds it to a parent, and passes it
 * to bind. bind looks up each child by id and throws a NullPointerException that names the first
 * id it cannot find.
 */
package com.velvabex.gamelauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.velvabex.gamelauncher.R;

public final class ViewRealnameAuthInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSummit;

  @NonNull
  public final AppCompatEditText idcardInput;

  @NonNull
  public final AppCompatEditText nameInput;

  private ViewRealnameAuthInputBinding(@NonNull LinearLayout rootView, @NonNull Button btnSummit,
      @NonNull AppCompatEditText idcardInput, @NonNull AppCompatEditText nameInput) {
    this.rootView = rootView;
    this.btnSummit = btnSummit;
    this.idcardInput = idcardInput;
    this.nameInput = nameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRealnameAuthInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRealnameAuthInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout itself rather than the parent, so bind
    // receives the right root.
    View root = inflater.inflate(R.layout.view_realname_auth_input, parent, false);
    // Callers must pass a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRealnameAuthInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A missing view breaks out of this block with id still holding that view's id, so one throw
    // site can report whichever id was missing.
    missingId: {
      id = R.id.btn_summit;
      Button btnSummit = rootView.findViewById(id);
      if (btnSummit == null) {
        break missingId;
      }

      id = R.id.idcard_input;
      AppCompatEditText idcardInput = rootView.findViewById(id);
      if (idcardInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      AppCompatEditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      // Assumes the layout's root is a LinearLayout; any other root type fails the cast.
      return new ViewRealnameAuthInputBinding((LinearLayout) rootView, btnSummit, idcardInput,
          nameInput);
    }
    // getResourceName turns the numeric id into a readable name such as "package:id/name" for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
