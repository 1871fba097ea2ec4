package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valsavio.voicechanger.R;

import java.io.File;

/**
 * Options of one recording (its list position in "key_pos_audio"): rename it, delete it or cancel.
 * The name field starts with the file name without its extension; the extension is handed back
 * with the new name.
 */
public class VoiceOptionsDialog extends DialogFragment implements View.OnClickListener {

    private VoiceOptionsListener listener;
    private EditText nameInput;
    private int position;
    private String extension;

    public static VoiceOptionsDialog newInstance() {
        return new VoiceOptionsDialog();
    }

    public void setListener(VoiceOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_options, container, false);
        position = getArguments().getInt("key_pos_audio");
        String fileName = new File(AudioLibrary.songs.get(position).path).getName();
        extension = AudioLibrary.getExtension(fileName);
        nameInput = view.findViewById(R.id.options_name);
        // This dialog is shown again for other recordings: the field must not get back the text
        // typed last time.
        nameInput.setSaveEnabled(false);
        nameInput.setText(AudioLibrary.stripExtension(fileName));
        view.findViewById(R.id.options_rename).setOnClickListener(this);
        view.findViewById(R.id.options_delete).setOnClickListener(this);
        view.findViewById(R.id.options_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.options_rename:
                listener.onRename(nameInput.getText().toString(), extension, position);
                break;
            case R.id.options_delete:
                listener.onDelete(position);
                break;
            case R.id.options_cancel:
                listener.onCancel();
                break;
        }
    }

    public interface VoiceOptionsListener {
        void onRename(String audioName, String extension, int position);

        void onDelete(int position);

        void onCancel();
    }
}
