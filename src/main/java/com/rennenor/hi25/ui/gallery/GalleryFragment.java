package com.rennenor.hi25.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app gallery screen: a grid of the device's images and videos. Taps go to the presenter.
 */
public class GalleryFragment extends BaseFragment implements GalleryContract.View {

    private static final int COLUMNS = 3;

    private GalleryContract.Presenter presenter;
    private RecyclerView grid;
    private View emptyText;
    private final List<GalleryContract.GalleryItem> items = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach, before any view exists, so the presenter receives CreateView.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    private GalleryContract.Presenter createPresenter() {
        ApplicationComponent component = ((Hi25App) getActivity().getApplication()).component();
        GalleryPresenter presenter = new GalleryPresenter(this);
        component.inject(presenter);
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        emptyText = root.findViewById(R.id.gallery_empty);
        grid = root.findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        grid.setAdapter(new ItemsAdapter());
        root.findViewById(R.id.gallery_close).setOnClickListener(v -> presenter.closeGallery());
        root.findViewById(R.id.gallery_camera).setOnClickListener(v -> presenter.openCamera());
        return root;
    }

    @Override
    public GalleryContract.GallerySupportPresenter getGallerySupportPresenter() {
        // Throws ClassCastException if the host activity does not implement ActivityView.
        return ((GalleryContract.ActivityView) getActivity()).getGallerySupportPresenter();
    }

    @Override
    public void showItems(List<GalleryContract.GalleryItem> items) {
        this.items.clear();
        this.items.addAll(items);
        grid.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
            // Square cells across the grid's width, once it is laid out.
            if (parent.getWidth() > 0) {
                view.getLayoutParams().height = parent.getWidth() / COLUMNS;
            }
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            GalleryContract.GalleryItem item = items.get(position);
            holder.videoMark.setVisibility(item.video ? View.VISIBLE : View.GONE);
            Glide.with(holder.image).load(item.uri).into(holder.image);
            holder.itemView.setOnClickListener(v -> presenter.selectItem(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View videoMark;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_item_image);
            videoMark = itemView.findViewById(R.id.gallery_item_video);
        }
    }
}
