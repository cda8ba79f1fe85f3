// Stand-in for the BRV library (com.drake.brv), which no registry serves: the adapter's lists of
// headers, models and checked positions. Java, so that Kotlin callers can write both
// `models = list` and `setModels(list)`.
package com.drake.brv;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<Object> headers = new ArrayList<>();
    private final ArrayList<Object> models = new ArrayList<>();
    private final List<Integer> checkedPosition = new ArrayList<>();

    public List<Object> getModels() {
        return models;
    }

    /** Replaces the models and clears the checked positions. */
    public void setModels(List<Object> models) {
        this.models.clear();
        if (models != null) this.models.addAll(models);
        checkedPosition.clear();
        notifyDataSetChanged();
    }

    public void addModels(List<Object> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /** Headers come before the models. */
    public void addHeader(Object model) {
        headers.add(model);
        notifyDataSetChanged();
    }

    public List<Integer> getCheckedPosition() {
        return checkedPosition;
    }

    @Override
    public int getItemCount() {
        return headers.size() + models.size();
    }
}
