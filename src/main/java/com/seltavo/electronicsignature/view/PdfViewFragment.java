/*
 * Shows a local PDF as a scrolling list of page images. onCreateView reads the path from the URL
 * argument, and an RxJava observable composed with RxUtils' transformer opens it with PdfRenderer
 * and emits one bitmap per page. The subscriber appends each bitmap to pageList and refreshes
 * PageAdapter, which feeds the ListView. onDestroyView disposes the subscription.
 */
package com.seltavo.electronicsignature.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavo.electronicsignature.R;
import com.seltavo.electronicsignature.utils.LogUtil;
import com.seltavo.electronicsignature.utils.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 显示下载的PDF文件（参数 URL：文件路径），在后台逐页渲染
 */
public class PdfViewFragment extends Fragment {

    private static final String TAG = "PdfViewFragment";

    /**
     * Written by the render subscriber and read by PageAdapter; cleared on each onCreateView so a
     * recreated view does not list old pages twice.
     */
    private final List<Bitmap> pageList = new ArrayList<>();
    private PageAdapter adapter;
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        ListView pages = (ListView) view.findViewById(R.id.pdf_pages);
        final TextView message = (TextView) view.findViewById(R.id.pdf_message);
        // A missing bundle or URL key gives an empty path, which cannot be opened, so the error
        // consumer shows the failure text.
        final String path = getArguments() == null ? "" : getArguments().getString("URL", "");
        LogUtil.D(TAG, "onCreateView-path->" + path);
        pageList.clear();
        adapter = new PageAdapter();
        pages.setAdapter(adapter);
        message.setText("正在加载...");
        disposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                try {
                    // The isDisposed check ends the loop once the view is destroyed. A PDF with
                    // zero pages emits nothing, so the loading text stays.
                    for (int i = 0; i < renderer.getPageCount() && !emitter.isDisposed(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        // Pages render at twice their reported size: a 612 by 792 page becomes a
                        // 1224 by 1584 ARGB bitmap, about 7.8 MB.
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                        // Rendering does not fill the bitmap, so this gives each page an opaque
                        // white background instead of transparency.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // PdfRenderer allows one open page at a time, so each page is closed
                        // before the next openPage.
                        page.close();
                        emitter.onNext(bitmap);
                    }
                } finally {
                    // Runs even when rendering throws or the loop stops early.
                    renderer.close();
                    fd.close();
                }
                emitter.onComplete();
            }
        }).compose(RxUtils.<Bitmap>schedulersTransformer()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                message.setText("");
                pageList.add(bitmap);
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtil.D(TAG, "open pdf failed->" + e);
                message.setText("文件打开失败");
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object getItem(int position) {
            return pageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; adjustViewBounds lets each row's height follow the page's
            // aspect ratio.
            ImageView imageView = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(pageList.get(position));
            return imageView;
        }
    }
}
