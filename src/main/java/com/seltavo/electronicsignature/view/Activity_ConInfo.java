/*
 * Downloads two PDFs, the evidence certificate and the contract original, and shows them one at a
 * time in a fragment container switched by two tab buttons. onCreate reads both URLs from the
 * intent and starts downLoadFile, which chains the downloads: the first file is saved as
 * seltavo_file_aa.pdf and its path stored, then the second is fetched as seltavo_file_bb.pdf, and
 * only after both finish is the certificate fragment shown. info_num, is_show_a and is_show_b
 * carry this progress between the download callbacks and the clicks. downloading holds the current
 * subscription so that onDestroy can cancel it.
 */
package com.seltavo.electronicsignature.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavo.electronicsignature.R;
import com.seltavo.electronicsignature.utils.DownloadUtil;
import com.seltavo.electronicsignature.utils.FileUtil;
import com.seltavo.electronicsignature.utils.FileVo;
import com.seltavo.electronicsignature.utils.LogUtil;
import com.seltavo.electronicsignature.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 查看存证证书和合同原文
 */
public class Activity_ConInfo extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Activity_ConInfo";

    LinearLayout lineConinfoFragment;
    TextView tvInfoButLeft;
    LinearLayout lineInfoButLeft;
    TextView tvInfoButRight;
    LinearLayout lineInfoButRight;
    TextView tv_title;
    ImageView img_back;

    private FragmentManager fm;
    /**
     * Both fragments are created once and reused; each switch hands one a fresh Bundle with the
     * local file path under the key URL, then replaces the container with it.
     */
    private PdfViewFragment fragment_file_a = new PdfViewFragment();
    private PdfReaderFragment fragment_file_b = new PdfReaderFragment();
    /**
     * Both flags start true, so neither tab reacts to clicks until the second download finishes
     * and sets is_show_b to false; after that, normally only the tab that is not being shown
     * responds.
     */
    private boolean is_show_a = true;
    private boolean is_show_b = true;
    private String img_path_one = "";
    private String img_path_two = "";
    private String file_num = "";
    DownloadUtil downloadUtil;
    private String officeUrl = "";
    private String officeSaveName_a = "seltavo_file_aa.pdf";
    private String officeSaveName_b = "seltavo_file_bb.pdf";
    private String off_file_path_a = "";
    private String off_file_path_b = "";
    /**
     * 1 while the first file downloads and 2 once it is saved; onFileDownloaded uses it to pick
     * which path to store and whether to start the next download.
     */
    private int info_num = 1;
    /**
     * Each downLoadFile call overwrites this, so it holds only the latest subscription, which is
     * the one onDestroy disposes.
     */
    private Disposable downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.D(TAG, "onCreate-11");
        setContentView(R.layout.activity_coninfo);
        lineConinfoFragment = (LinearLayout) findViewById(R.id.line_coninfo_fragment);
        LogUtil.D(TAG, "onCreate-22");
        tvInfoButLeft = (TextView) findViewById(R.id.tv_info_but_left);
        lineInfoButLeft = (LinearLayout) findViewById(R.id.line_info_but_left);
        lineInfoButLeft.setOnClickListener(this);
        tvInfoButRight = (TextView) findViewById(R.id.tv_info_but_right);
        lineInfoButRight = (LinearLayout) findViewById(R.id.line_info_but_right);
        lineInfoButRight.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_load);
        img_back = (ImageView) findViewById(R.id.back_title_load);
        img_back.setOnClickListener(this);
        LogUtil.D(TAG, "onCreate-33");
        tv_title.setText("存证证书");
        downloadUtil = DownloadUtil.get();
        fm = getSupportFragmentManager();
        img_path_one = getIntent().getStringExtra("url_one");
        img_path_two = getIntent().getStringExtra("url_two");

        // info_num is still 1 at this point, so the chain always starts with the certificate URL
        // from url_one.
        if (info_num == 1) {
            downLoadFile(img_path_one, officeSaveName_a);
        }
        LogUtil.D(TAG, "onCreate-44");
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a result that arrives later from reaching onFileDownloaded, which would
        // otherwise touch fragments of a destroyed activity.
        if (downloading != null) {
            downloading.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.line_info_but_left) {
            tv_title.setText("存证证书");
            // Acts only when the certificate is not already shown; the button styles swap even
            // when the path is empty, and in that case only a toast appears and the fragment
            // stays.
            if (!is_show_a) {
                lineInfoButLeft.setBackgroundResource(R.drawable.add_fri_but_b);
                tvInfoButLeft.setTextColor(getResources().getColor(R.color.white));
                lineInfoButRight.setBackgroundResource(R.drawable.add_fri_but_e);
                tvInfoButRight.setTextColor(getResources().getColor(R.color.title_seven));
                if (TextUtils.isEmpty(img_path_one)) {
                    Toast.makeText(Activity_ConInfo.this, "文件签名成功", Toast.LENGTH_SHORT).show();
                } else {
                    is_show_a = true;
                    is_show_b = false;
                    Bundle bundle_a = new Bundle();
                    bundle_a.putString("URL", off_file_path_a);
                    fragment_file_a.setArguments(bundle_a);
                    fm.beginTransaction().replace(R.id.line_coninfo_fragment, fragment_file_a).commit();
                }
            }
        } else if (v.getId() == R.id.line_info_but_right) {
            tv_title.setText("合同原文");
            // Mirror of the left tab: acts only when the contract original is not shown, and sets
            // the flags so the left tab becomes active.
            if (!is_show_b) {
                lineInfoButRight.setBackgroundResource(R.drawable.add_fri_but_b);
                tvInfoButRight.setTextColor(getResources().getColor(R.color.white));
                lineInfoButLeft.setBackgroundResource(R.drawable.add_fri_but_e);
                tvInfoButLeft.setTextColor(getResources().getColor(R.color.title_seven));

                if (TextUtils.isEmpty(img_path_two)) {
                    Toast.makeText(Activity_ConInfo.this, "文件签名成功", Toast.LENGTH_SHORT).show();
                } else {
                    is_show_a = false;
                    is_show_b = true;
                    Bundle bundle_b = new Bundle();
                    bundle_b.putString("URL", off_file_path_b);
                    fragment_file_b.setArguments(bundle_b);
                    fm.beginTransaction().replace(R.id.line_coninfo_fragment, fragment_file_b).commit();
                }
            }
        } else if (v.getId() == R.id.back_title_load) {
            finish();
        }
    }

    //下载文件，第一个完成后接着下载第二个
    private void downLoadFile(String url, String name) {
        LogUtil.D(TAG, "downLoadFile-url->" + url);
        LogUtil.D(TAG, "downLoadFile-name->" + name);
        // Wraps the callback-based DownloadUtil in an Observable: success emits one FileVo and
        // then completes, and failure goes to tryOnError, which drops the error if the subscriber
        // is already disposed.
        downloading = Observable.create(new ObservableOnSubscribe<FileVo>() {
            public void subscribe(final ObservableEmitter<FileVo> emitter) {
                final FileVo vo = new FileVo();
                // Both files go into the same cache directory and are told apart only by their
                // save names.
                String file_url_one = FileUtil.getCachePath(Activity_ConInfo.this);
                System.out.println("当前下载1地址====" + file_url_one);
                downloadUtil.download(url, file_url_one, name,
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                vo.setFile(file);
                                emitter.onNext(vo);
                                emitter.onComplete();
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Log.d("当前下载的进度",progress + "");
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                emitter.tryOnError(e);
                            }
                        });
            }
        }).compose(RxUtils.<FileVo>schedulersTransformer()).subscribe(new Consumer<FileVo>() {
            @Override
            public void accept(FileVo file) throws Exception {
                onFileDownloaded(file);
            }

            public void onFileDownloaded(FileVo file) {
                System.out.println("第" + info_num + "文件地址====" + file.getFile());

                // This test comes before the info_num == 1 test because that branch sets info_num
                // to 2; in the other order the first file would fall through into this block too.
                if (info_num == 2) {
                    off_file_path_b = file.getFile().toString();
                    // Clearing is_show_b arms the right tab; the left tab stays inactive because
                    // the certificate is the fragment shown here.
                    is_show_a = true;
                    is_show_b = false;
                    Bundle bundle_a = new Bundle();
                    bundle_a.putString("URL", off_file_path_a);
                    fragment_file_a.setArguments(bundle_a);
                    // commitAllowingStateLoss is needed because the download can finish after the
                    // activity has saved its state, where commit would throw an
                    // IllegalStateException.
                    fm.beginTransaction().replace(R.id.line_coninfo_fragment, fragment_file_a).commitAllowingStateLoss();
                }
                if (info_num == 1) {
                    off_file_path_a = file.getFile().toString();
                    info_num = 2;
                    // The recursive call replaces downloading with the second subscription, so
                    // onDestroy cancels that one.
                    downLoadFile(img_path_two, officeSaveName_b);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // A failure in either download ends the chain: no fragment is shown and both tabs
                // stay inactive, because neither flag has been cleared.
                Toast.makeText(Activity_ConInfo.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
