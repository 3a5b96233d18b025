/*
 * Builds one of eight alert dialogs, chosen by the integer that newInstance stores under the
 * "type" argument and onCreateDialog reads back. A button with a null listener just dismisses the
 * dialog. The other buttons get this fragment and reach back through getActivity(), for example to
 * start the exit animation and ExitTask, or to restart. Any id outside 1 to 8 falls back to
 * DialogFragment's own dialog.
 */
package org.braberix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import org.braberix.R;

public final class AlertDialogFragment extends DialogFragment {
	/**
	 * onCreateDialog calls getArguments() with no null check, so the fragment has to be created
	 * here rather than with the bare constructor.
	 */
	static AlertDialogFragment newInstance(final int id) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", id);
		f.setArguments(args);
		return f;
	}

	/**
	 * Starts the launcher activity afresh and ends the one showing the fragment.
	 */
	static void restartApp(AlertDialogFragment fragment) {
		fragment.getActivity().startActivity(new Intent(fragment.getActivity(), MeleTVMainActivity.class));
		fragment.getActivity().finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog;
		this.setStyle(0, 0);
		int id = this.getArguments().getInt("type");

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

		switch (id) {
		case 1: {
			builder.setMessage(R.string.QUIT_CONFIRM_MSG).setCancelable(false)
					.setPositiveButton(R.string.QUIT, new ExitDialogListener(this))
					.setNegativeButton(R.string.GOON_WATCH, null);
			dialog = builder.create();
			break;
		}
		// On quit, this exits. On continue, Use3gContinueListener runs.
		case 2: {
			builder.setMessage(R.string.USE_3G_CONFIRM_MSG).setCancelable(false)
					.setPositiveButton(R.string.QUIT, new Use3gQuitListener(this))
					.setNegativeButton(R.string.CONTINUE, new Use3gContinueListener(this));
			dialog = builder.create();
			break;
		}
		case 3: {
			builder.setMessage(R.string.HAS_ERROR).setCancelable(false)
					.setPositiveButton(R.string.RETRY, new NoOpClickListener(this))
					.setNegativeButton(R.string.RETURN, null);

			dialog = builder.create();
			break;
		}
		case 4: {
			builder.setMessage(R.string.NO_USEFUL_NETWORK).setPositiveButton("OK", null);
			dialog = builder.create();
			break;
		}
		case 5: {
			TextView textView = new TextView(this.getActivity());
			// The host's version name fills the ABOUT_DETAIL format string; the host must be a
			// MeleTVMainActivity or this cast throws ClassCastException.
			String str = String.format(getResources().getString(R.string.ABOUT_DETAIL),
					((MeleTVMainActivity) this.getActivity()).getVersionName());
			SpannableString spannableStr = new SpannableString(str);
			// Linkify only turns web URLs into spans; the LinkMovementMethod set below is what
			// makes those spans react to taps.
			Linkify.addLinks(spannableStr, Linkify.WEB_URLS);
			textView.setText(spannableStr);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			builder.setView(textView).setCancelable(false)
					.setNegativeButton(R.string.OK, null);
			dialog = builder.create();
			break;
		}
		case 6: {
			builder.setMessage(R.string.COMFIRMCUT).setCancelable(false)
					.setPositiveButton(R.string.DOCUT, new RestartClickListener(this))
					.setNegativeButton(R.string.THINKMORE, null);
			dialog = builder.create();
			break;
		}
		case 7: {
			builder.setMessage(R.string.CAN_NOT_USE_SOFTDECODER).setPositiveButton("OK", null);
			dialog = builder.create();
			break;
		}
		case 8: {
			// Unlike case 1, there is no button to keep watching; the single button runs
			// ExitOnlyListener.
			builder.setMessage(R.string.QUIT_CONFIRM_MSG2).setCancelable(false)
					.setPositiveButton(R.string.QUIT, new ExitOnlyListener(this));
			dialog = builder.create();
			break;
		}
		default: {
			dialog = super.onCreateDialog(savedInstanceState);
			break;
		}
		}
		return dialog;
	}
}
