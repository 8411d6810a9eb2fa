package Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennero.voicechanger.ResultActivity;

import android.support.v7.appcompat.R;

/**
 * The list of voice effects in ResultActivity: one row per effect name. Tapping a row plays that
 * effect, the row's save button saves it; the row being played is marked.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.EffectHolder> {
    final ResultActivity activity;
    int fileIsPlay = -1;

    /** The rows act on filePath through the activity, which plays and saves it. */
    public ResultAdapter(ResultActivity activity, String filePath) {
        this.activity = activity;
    }

    public int getFileIsPlay() {
        return fileIsPlay;
    }

    public void setFileIsPlay(int fileIsPlay) {
        this.fileIsPlay = fileIsPlay;
    }

    /** Marks row i as the one playing; -1 clears the mark. */
    public void refreshItemIsSelected(int i) {
        fileIsPlay = i;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        final int i = position;
        boolean playing = i == fileIsPlay;
        holder.name.setText(activity.stringArray[i]);
        holder.itemView.setSelected(playing);
        holder.itemView.setBackgroundColor(playing
                ? activity.getResources().getColor(R.color.effects_row_playing) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onPlayFileSelected(i);
            }
        });
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onSaveFile(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.stringArray == null ? 0 : activity.stringArray.length;
    }

    /** One effect row: its name and its save button. */
    public static class EffectHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button save;

        EffectHolder(View view) {
            super(view);
            name = view.findViewById(R.id.row_result_effect_name);
            save = view.findViewById(R.id.row_result_effect_save);
        }
    }
}
