/*
 * Shows a dialog where the user picks an audio type from a spinner and types a file name, then
 * hands the resulting path in the configured directory to a callback. The factory sets the
 * directory, extension and callback before the view exists. onCreateView binds the spinner and
 * text field, and onViewCreated fills them with defaults. The save button cleans the name,
 * validates it and appends the extension before calling back and dismissing. The bindings made in
 * onCreateView are released in onDestroyView.
 */
package com.valsavio.voicechanger.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fennero.voicechanger.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.BaseDialogFragment;
import unnamed.ToastHelper;

public class FileSaveDialog extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * Called from onClick with the full path; when null, saving only hides the keyboard and
     * dismisses.
     */
    private SaveCallback callback;
    private File directory;
    private String extension;
    private Unbinder unbinder;

    @BindView(R.id.voice_dialog_audio_type)
    Spinner mAudioType;

    @BindView(R.id.voice_dialog_save_file_name)
    EditText mFileNameInput;

    public interface SaveCallback
    {
        void onFileSaved(String path, int index);
    }

    /**
     * Use this instead of the constructor, since it sets directory, extension and callback;
     * without it directory stays null and validateFileName would throw.
     */
    public static FileSaveDialog newInstance(File dir, String extension, SaveCallback callback)
    {
        FileSaveDialog dialog = new FileSaveDialog();
        dialog.configure(dir, extension, callback);

        return dialog;
    }

    /**
     * Creates the directory and any missing parents up front so the later listing in
     * validateFileName has a folder to read.
     */
    private void configure(File dir, String extension, SaveCallback callback)
    {
        this.directory = dir;
        if (! this.directory.exists())
        {
            this.directory.mkdirs();
        }

        this.extension = extension;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.voice_dialog_file_save, container, false);
        // Keeps the Unbinder so onDestroyView can clear the bound views.
        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The same string array feeds the spinner and the default file name prefix.
        String[] arrayFilesExtension = getResources().getStringArray(R.array.file_extensions);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                arrayFilesExtension);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mAudioType.setAdapter(adapter);
        // Position 0 is selected before the default name is built, so the prefilled name starts
        // with the first array entry.
        this.mAudioType.setSelection(0);

        // The quoted literals add an underscore before the date and a dash between date and time;
        // hh is the 12-hour clock hour.
        String strDate = new SimpleDateFormat("\'_\'yyyyMMdd\'-\'hhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());

        this.mFileNameInput.setFocusable(true);
        this.mFileNameInput.setFocusableInTouchMode(true);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        inputMethodManager.showSoftInput(this.mFileNameInput, InputMethodManager.SHOW_IMPLICIT);

        this.mFileNameInput.setText(arrayFilesExtension[this.mAudioType.getSelectedItemPosition()] + strDate);
        // Puts the cursor after the prefilled text so typing appends to it.
        this.mFileNameInput.setSelection(this.mFileNameInput.length());

        this.mAudioType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Recolors the spinner's displayed item white and moves the cursor back to the end;
            // the file name text is not changed when the type changes.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                ((TextView) parentView.getChildAt(0)).setTextColor(Color.WHITE);
                mFileNameInput.setSelection(mFileNameInput.length());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });
    }

    @Override
    @OnClick({R.id.voice_dialog_save_button, R.id.voice_dialog_cancel})
    public void onClick(View view)
    {
        // Any other id, that is the cancel button, falls through to dismiss.
        if (view.getId() == R.id.voice_dialog_save_button)
        {
            String name = this.mFileNameInput.getText().toString();

            // Collapses every whitespace run to one space, then trims the ends; for example "  my
            // take " becomes " my take " and then "my take".
            name = name.replaceAll("\\s+", " ");
            name = name.replaceAll("(^\\s+|\\s+$)", "");

            // Writes the cleaned name back so the user sees it if validation fails and the dialog
            // stays open.
            this.mFileNameInput.setText(name);
            this.mFileNameInput.setSelection(name.length());

            // Returning here skips dismiss, so an empty or duplicate name leaves the dialog open.
            if (!validateFileName(name))
                return;

            // The configured extension is appended, not the spinner entry; "my take" with ".mp3"
            // gives "my take.mp3".
            if (! name.endsWith(this.extension))
                name += this.extension;

            if (this.callback != null)
            {
                // The spinner position is passed with the path so the receiver knows the chosen
                // type.
                this.callback.onFileSaved(this.directory + "/" + name, this.mAudioType.getSelectedItemPosition());
            }

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.mFileNameInput.getWindowToken(), 0);
        }

        this.dismiss();
    }

    /**
     * Rejects empty names and names whose extended form already exists in the directory, showing a
     * toast in each case. Appending the extension changes only the local copy. Comparison is exact
     * and case-sensitive: with ".mp3", "take" clashes with an existing "take.mp3" but not with
     * "Take.mp3". When list returns null, as for a missing or unreadable directory, no duplicate
     * is found.
     */
    private boolean validateFileName(String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            ToastHelper.showShortToast(R.string.voice_message_empty_filename);
            return false;
        }

        if (!fileName.endsWith(this.extension))
        {
            fileName += this.extension;
        }

        String[] filesInFolder = this.directory.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(extension);
            }
        });

        if (filesInFolder != null)
        {
            for (String file : filesInFolder)
            {
                if (fileName.equals(file))
                {
                    ToastHelper.showShortToast(R.string.voice_message_duplicate_filename);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding before super clears the view fields and click listeners while the view is
        // being torn down.
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before content is added to the dialog; dropping the title bar leaves only the
        // inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
