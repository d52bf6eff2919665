/*
 * Shows the pages passed in TO_PREVIEW_OPTIONS in a ViewPager, with a horizontal strip of
 * thumbnails, and keeps the docs list as the one source for both. Editing goes through
 * EditActivity; its returned picture replaces the page's path. OCR goes to an OcrTask, and delete
 * asks first. Each change is either written to the Doc table, for pages with an id, or reported
 * back through the shared result Intent, for unsaved pages. refreshPages then rebuilds both views.
 * The result Intent keeps every extra put on it, and the last setResult decides the result code.
 */
package com.prilaria.pdf.scanner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.OCR.OcrTask;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.image.ImageLoader;
import com.prilaria.pdf.scanner.image.ImageRequest;
import com.prilaria.pdf.scanner.preview.PreviewOptions;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.prilaria.pdf.scanner.translate.PopupListView;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.view.LeDialog;
import com.prilaria.pdf.scanner.view.LeRecyclerView;
import com.prilaria.pdf.scanner.view.RenameDialog;
import com.prilaria.pdf.scanner.view.TopBar;
import com.easyscanner.picpdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the pages of TO_PREVIEW_OPTIONS in a pager with a strip of thumbnails, and edits, reads
 * (OCR) or deletes the shown page. Pages without an id are unsaved camera pages: they change on
 * disk and go back to the camera in the result extra docs. The translate views stay hidden.
 */
public class PreviewActivity extends BaseActivity {

    /**
     * Matched in onActivityResult so that only results from EditActivity are handled.
     */
    private static final int REQUEST_EDIT = 1;

    ViewPager mViewPager;
    View mEdit;
    View mOCR;
    View mDeleteView;
    TextView mWhichPage;
    LeRecyclerView mListView;
    TopBar mTopBar;
    FrameLayout translateLayout;
    ImageView translateImage;
    ViewGroup from;
    PopupListView mFromLanguageList;
    RelativeLayout mFromLanguageLayout;
    ImageView mFromLanguageDown;
    TextView mFromLanguageText;
    ViewGroup to;
    PopupListView mToLanguageList;
    RelativeLayout mToLanguageLayout;
    ImageView mToLanguageDown;
    TextView mToLanguageText;
    RelativeLayout mTranslateLayout;
    FrameLayout loadingView;
    View mOcrLoadingView;

    /**
     * A working copy; positions in it are the pager and strip positions, so a removal shifts every
     * later page down by one.
     */
    private ArrayList<Doc> docs;
    /**
     * Created on the first OCR request, reused after that, and cancelled in onDestroy.
     */
    private OcrTask ocrTask;
    /** What the caller reads back: new_name after a rename, pre_delete_doc when no page is left. */
    private final Intent result = new Intent();
    private final PagerAdapter pagerAdapter = new PagesAdapter();
    private final StripAdapter stripAdapter = new StripAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        PreviewOptions options = getIntent().getParcelableExtra("TO_PREVIEW_OPTIONS");
        // Missing or empty options close the screen at once, because every later step expects at
        // least one page.
        if (options == null || options.getDocs() == null || options.getDocs().isEmpty()) {
            finish();
            return;
        }
        // A copy, so deletions change only this screen's list and not the parcelled options.
        docs = new ArrayList<>(options.getDocs());
        setLeftButton(R.drawable.abc_ic_back, v -> finish());
        setTitle(docs.get(0).name);
        if (options.getType() == 1) {
            // Only a stored document is renamed; the camera's unsaved pages take their name on save.
            mTopBar.getTitleView().setOnClickListener(v -> showRenameDialog());
        }

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber();
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mListView.setAdapter(stripAdapter);
        // Set after the adapter, so the page exists. ViewPager clamps a position beyond the last
        // page to the last page.
        mViewPager.setCurrentItem(options.getPosition());
        // Called directly because staying on the first page fires no page change. Example:
        // position 1 of 3 pages shows "2/3".
        showPageNumber();

        mEdit.setOnClickListener(v -> editPage());
        mOCR.setOnClickListener(v -> recognizePage());
        mDeleteView.setOnClickListener(v -> confirmDelete());
    }

    private Doc currentPage() {
        // Depends on docs and the pager staying in step; refreshPages keeps them so after each
        // change.
        return docs.get(mViewPager.getCurrentItem());
    }

    private void showPageNumber() {
        mWhichPage.setText((mViewPager.getCurrentItem() + 1) + "/" + docs.size());
    }

    private void editPage() {
        Intent intent = new Intent(this, EditActivity.class);
        // A new wrapper has rotation 0 and no temp path; the editor sends any new picture back as
        // temp_path.
        intent.putExtra("preview_wrapper", new PreviewWrapper(currentPage()));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels, other request codes and missing data all leave the page unchanged.
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
            return;
        }
        String tempPath = data.getStringExtra("temp_path");
        if (TextUtils.isEmpty(tempPath)) {
            return;
        }
        // The temp folder is only a hand-over: the edited picture moves to the page folder.
        File edited = new File(FileUtils.getPictureDir(), new File(tempPath).getName());
        if (!new File(tempPath).renameTo(edited)) {
            // renameTo can fail, for example across file systems. The page then points at the
            // temporary file itself.
            edited = new File(tempPath);
        }
        Doc page = currentPage();
        page.path = edited.getAbsolutePath();
        // The old cropped copy no longer matches the edited picture, so it is dropped with the new
        // path.
        page.croppedPath = null;
        page.updateTime = System.currentTimeMillis();
        // A page with an id is stored, so it is updated in place. A page without one is an unsaved
        // camera page, so the whole list goes back in the result.
        if (page.getId() != null) {
            LeApplication.getInstance().getDatabase().getDocDao().update(page);
        } else {
            handBackPages();
        }
        // The pager's POSITION_NONE makes it rebuild every page, so the edited picture shows at
        // once.
        refreshPages();
    }

    /** The camera's unsaved pages go back to it as they are now, without closing it. */
    private void handBackPages() {
        // The current list replaces any earlier docs extra. RESULT_CANCELED tells the caller to
        // keep its screen and read the pages.
        result.putParcelableArrayListExtra("docs", docs);
        setResult(RESULT_CANCELED, result);
    }

    private void recognizePage() {
        if (ocrTask == null) {
            // EDITOR_MODE with false; the same task then serves every later OCR tap on this
            // screen.
            ocrTask = new OcrTask(this, OcrTask.EDITOR_MODE, false);
        }
        // Reads the path of the page that is shown at the moment of the tap.
        ocrTask.recognize(FileUtils.getDocFilePath(currentPage()));
    }

    private void confirmDelete() {
        LeDialog dialog = new LeDialog(this);
        dialog.setMessage(R.string.delete_page_confirm);
        dialog.setConfirmText(R.string.preview_delete);
        dialog.setCancelText(R.string.cancel);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onConfirm(String text) {
                // The page is removed only after confirm; cancel leaves everything as it was.
                deleteCurrentPage();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void deleteCurrentPage() {
        // Removes the shown page. After refreshPages the pager shows the page that moved into this
        // index, or the new last page.
        Doc page = docs.remove(mViewPager.getCurrentItem());
        if (page.getId() != null) {
            LeApplication.getInstance().getDatabase().getDocDao().delete(page);
        } else {
            handBackPages();
        }
        // The page's picture and its cropped copy are both deleted from disk, whether or not the
        // page was stored.
        FileUtils.deleteFiles(Arrays.asList(page.path, page.croppedPath));
        if (docs.isEmpty()) {
            // The empty-list case overrides the result code with RESULT_OK, keeps any docs extra
            // already set, and adds the pre_delete_doc flag before closing.
            result.putExtra("pre_delete_doc", true);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        refreshPages();
    }

    /**
     * Renames the whole document as DocChildrenActivity does: every page takes the new name.
     */
    private void showRenameDialog() {
        final RenameDialog dialog = new RenameDialog(this);
        // The dialog starts with the first page's name, which is also the title.
        dialog.setInputText(docs.get(0).name);
        dialog.setConfirmText(R.string.save);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onConfirm(String newName) {
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showShort(PreviewActivity.this, R.string.doc_name_empty);
                    return;
                }
                // Both checks keep the dialog open, so the user can correct the name.
                if (!FileUtils.isValidFileName(newName)) {
                    ToastUtils.show(PreviewActivity.this, R.string.not_available_filename);
                    return;
                }
                // Every page takes the new name in memory, but only pages with an id are written;
                // unsaved pages take the name only in this list.
                List<Doc> stored = new ArrayList<>();
                for (Doc d : docs) {
                    d.name = newName;
                    if (d.getId() != null) {
                        stored.add(d);
                    }
                }
                // The stored pages are written in one transaction, so they all change together.
                LeApplication.getInstance().getDatabase().getDocDao().updateInTx(stored);
                setTitle(newName);
                // new_name tells the caller the new title. RESULT_OK is set while the screen stays
                // open.
                result.putExtra("new_name", newName);
                setResult(RESULT_OK, result);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshPages() {
        // Both adapters read docs, so both are told about the change. The page number is redrawn
        // because the count may have changed.
        pagerAdapter.notifyDataSetChanged();
        stripAdapter.notifyDataSetChanged();
        showPageNumber();
    }

    private void loadPage(ImageView view, Doc page) {
        // Pager pages and thumbnails load the same file, from the path that
        // FileUtils.getDocFilePath gives for the page.
        ImageLoader.getInstance().load(this, view,
                new ImageRequest.ImageRequestBuilder().setPath(FileUtils.getDocFilePath(page)).build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ocrTask != null) {
            ocrTask.cancel();
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // docs is null until onCreate fills it, so both adapters report zero pages until then.
            return docs == null ? 0 : docs.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            loadPage(view, docs.get(position));
            // The view must be added to the container here; the pager does not add it itself.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after an edit or a delete.
            return POSITION_NONE;
        }
    }

    private class StripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square thumbnails, sized from the preview_thumb_size dimension. The margins are 4
            // raw pixels, not dp.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.preview_thumb_size);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // ViewHolder is abstract, so an empty anonymous subclass is enough for a plain
            // ImageView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            loadPage((ImageView) holder.itemView, docs.get(position));
            // getAdapterPosition is read at click time, so a thumbnail still opens the right page
            // after deletions shift the list.
            holder.itemView.setOnClickListener(v -> mViewPager.setCurrentItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return docs == null ? 0 : docs.size();
        }
    }
}
