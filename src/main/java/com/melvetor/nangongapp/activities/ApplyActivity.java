/*
 * Collects an applicant's name, ID card number and phone for one service item, lets them attach up
 * to three pictures, checks their face against the entered identity, then uploads everything as
 * one multipart request. initData reads the item and department from the launching Intent and
 * pre-fills the fields from the stored user, and onResume reloads the item's templates into a list
 * stretched to show every row. doApply validates the input and checks camera permission, then
 * goFace runs liveness detection and face comparison before requestApply sends the form. Pictures
 * live in picList, oldest first, and showPics draws that list onto three image slots in reverse
 * order, with the first slot acting as the add button until three are held.
 */
package com.melvetor.nangongapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.StringUtil;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.adapters.ModelAdapter;
import com.melvetor.nangongapp.dtos.listItem.PicDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.Model;
import com.melvetor.nangongapp.dtos.response.apply.ModelListResponseDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.inters.BaseSuccessCallback;
import com.melvetor.nangongapp.netInters.ApplyNetInterface;
import com.melvetor.nangongapp.utils.EidUtil;
import com.melvetor.nangongapp.utils.ProgressUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;
import com.melvetor.nangongapp.utils.ValidatorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

public class ApplyActivity extends YunBaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int GAllERY = 2;
    private EditText edtName,edtIdcard,edtPhone;
    private TextView tvError;
    private ListView lstModel;
    private List<Model> modelList = new ArrayList<>();
    private List<PicDto> picList = new ArrayList<>();
    private ModelAdapter adapter;
    /**
     * Target of the camera capture: set in dialogSelect before the camera starts and read back in
     * onActivityResult.
     */
    private File file;
    private ImageView imgPic1,imgPic2,imgPic3;
    /**
     * Slot order used by showPics: index 0 is the add button, or the newest picture once three are
     * held.
     */
    private int[] imgIds = {R.id.pic1,R.id.pic2,R.id.pic3};
    private ImageView delt1,delt2,delt3;
    private FrameLayout frameLayout2,frameLayout3;
    /**
     * Copied from the fields in doApply, so the asynchronous callbacks in goFace use the values
     * that passed validation at tap time.
     */
    String name,idCard,phone;
    /**
     * Read from the launching Intent; all three are required and are sent with every application.
     */
    private String itemId,itemName,deptId;
    private ApplyNetInterface applyInter;
    /**
     * Created in initData, shown by requestApply and dismissed on each result path of goFace and
     * requestApply.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply);
        edtName = findViewById(R.id.edvt_name);
        edtIdcard = findViewById(R.id.edvt_idcard);
        edtPhone = findViewById(R.id.edvt_phone);
        tvError = findViewById(R.id.tv_error);
        lstModel = findViewById(R.id.lst_model);
        imgPic1 = findViewById(R.id.pic1);
        imgPic2 = findViewById(R.id.pic2);
        imgPic3 = findViewById(R.id.pic3);
        delt1 = findViewById(R.id.delt1);
        delt2 = findViewById(R.id.delt2);
        delt3 = findViewById(R.id.delt3);
        frameLayout2 = findViewById(R.id.fmPic2);
        frameLayout3 = findViewById(R.id.fmPic3);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        itemId = intent.getStringExtra("itemId");
        itemName = intent.getStringExtra("itemName");
        deptId = intent.getStringExtra("deptId");

        // Calling finish() inside onCreate makes Android skip onStart and onResume, so
        // fetchModelList never runs with a null applyInter or itemId.
        if(StringUtil.isEmpty(itemId) || StringUtil.isEmpty(itemName)
                || StringUtil.isEmpty(deptId)){
            Toast.makeText(ApplyActivity.this,"参数缺失",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        UserInfoDto userInfoDto = UserUtil.getInstance().readUserInfo(this);
        //预填充个人信息
        if(userInfoDto!=null){
            edtName.setText(userInfoDto.getName());
            edtIdcard.setText(userInfoDto.getIdCard());
            edtPhone.setText(userInfoDto.getPhone());
        }

        progress = ProgressUtil.createDialog(this);
        // Used only for the template list; requestApply builds its own service for the upload.
        applyInter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/",this).create(ApplyNetInterface.class);
        adapter = new ModelAdapter(modelList,this);
        lstModel.setAdapter(adapter);
        // With no pictures yet, the first slot shows the add image.
        imgPic1.setImageResource(R.mipmap.paishe);

        imgPic1.setOnClickListener(this);
        imgPic2.setOnClickListener(this);
        imgPic3.setOnClickListener(this);
        delt1.setOnClickListener(this);
        delt2.setOnClickListener(this);
        delt3.setOnClickListener(this);
    }

    @Override
    public void initEvent() {
        final ApplyActivity mThis = this;
        // position indexes modelList directly because the adapter wraps that same list.
        lstModel.setOnItemClickListener((parent,view,position,id)->{
            Intent intent = new Intent(mThis,ModelDetailActivity.class);
            intent.putExtra("detail",mThis.modelList.get(position).getTemplate());
            startActivity(intent);
        });
    }

    //点击申办（刷脸开始）
    public void doApply(View view){
        // The checks run in a fixed order: emptiness first, then format. The first failing check
        // shows its toast and stops the tap.
        name = edtName.getText().toString().trim();
        idCard = edtIdcard.getText().toString().trim();
        phone = edtPhone.getText().toString().trim();
        if(StringUtil.isEmpty(name)){
            Toast.makeText(ApplyActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isEmpty(idCard)){
            Toast.makeText(ApplyActivity.this,"请输入身份证号",Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isEmpty(phone)){
            Toast.makeText(ApplyActivity.this,"请输入电话号码",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!ValidatorUtil.verifyIdCard(idCard)){
            Toast.makeText(ApplyActivity.this,"身份证号格式错误",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!ValidatorUtil.verifyPhone(phone)){
            Toast.makeText(ApplyActivity.this,"手机号码格式错误",Toast.LENGTH_SHORT).show();
            return;
        }

        // With permission, the flow starts at once. Otherwise it is requested, unless the user
        // chose never to be asked again, in which case the tap does nothing further.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            goFace();
        } else if(!UserUtil.getInstance().ifNeverShowPermissionAgain(this)){//如果用户设置了【不再提示】，就不再申请权限
            requiresPermissions(perms);
        }
    }

    //拒绝了后的回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> deninedPermissions) {
        // Only a permanent denial gets a message; an ordinary denial leaves the screen unchanged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deninedPermissions)) {//当拒绝了后再点上了【不再提示】触发
            Toast.makeText(this,"您已设置默认拒绝权限，请前往“设置--应用”中打开权限", Toast.LENGTH_LONG).show();
        }
    }

    //接受了后的回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Rejoins the flow doApply would have taken had the permission already been held.
        goFace();
    }

    //申请
    public void goFace() {
        String cameraPerms = Manifest.permission.CAMERA;
        // Checks again because goFace is public and is also reached from onPermissionsGranted.
        if (! EasyPermissions.hasPermissions(this, cameraPerms)) {
            Toast.makeText(this,"检测到未赋予相机权限，请前往设置--应用权限开启后使用本功能",Toast.LENGTH_SHORT).show();
            return;
        }
        final ApplyActivity mThis = this;
        // Only result code "0000" passes the liveness data on to compareFace, together with the
        // name and ID card saved by doApply. A match leads to requestApply; any other code toasts
        // the code and its data.
        EidUtil.goLivenessDetect(this,(code,data)->{
            if("0000".equals(code)){
                EidUtil.compareFace(mThis.name, mThis.idCard,data, new BaseSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        mThis.requestApply(mThis.name,mThis.idCard,mThis.phone);
                    }

                    @Override
                    public void onFailed() {
                        mThis.progress.dismiss();
                        Toast.makeText(mThis,"人脸信息比对失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                mThis.progress.dismiss();
                Toast.makeText(mThis,"错误代码"+code+","+data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //申请接口
    public void requestApply(String applicant,String idNumber,String tel){
        // The progress dialog is shown here, after face comparison, not when the tap starts.
        if(progress!=null){
            progress.show();
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("applicant",toRequestBodyTxt(applicant));
        map.put("idNumber",toRequestBodyTxt(idNumber));
        map.put("tel",toRequestBodyTxt(tel));
        map.put("itemId",toRequestBodyTxt(this.itemId));
        map.put("itemName",toRequestBodyTxt(this.itemName));
        map.put("deptId",toRequestBodyTxt(this.deptId));
        // picList never holds more than three entries, since the first slot opens the source
        // dialog only below three. Entries go out oldest first as pic1 to pic3.
        for (int i = 0; i < picList.size(); i++) {
            if(i==0){
                // The key carries a closing quote and a filename, so if it is placed inside the
                // part's quoted name, the part also gets the filename, e.g. pic1.jpg.
                map.put("pic1\"; filename=\"pic1."+picList.get(0).getType(),toRequestBodyImg(new File(picList.get(0).getPath())));
            }else if(i==1){
                map.put("pic2\"; filename=\"pic2."+picList.get(1).getType(),toRequestBodyImg(new File(picList.get(1).getPath())));
            }else if(i==2){
                map.put("pic3\"; filename=\"pic3."+picList.get(2).getType(),toRequestBodyImg(new File(picList.get(2).getPath())));
            }
        }



        Call<BaseResponseDto> call = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/",this).create(ApplyNetInterface.class).insert(map);
        RetrofitUtil.doRequest(this,call,new BaseNetCallback<BaseResponseDto>(){

            @Override
            public void onSuccess(BaseResponseDto result) {
                // Only code 1 counts as success and closes the screen. Any other code just
                // dismisses the progress dialog, with no message from this callback.
                if(result!=null && result.getCode() == 1){//申办成功
                    Toast.makeText(ApplyActivity.this,"申请成功",Toast.LENGTH_LONG).show();
                    finish();
                }
                if(progress!=null){
                    progress.dismiss();
                }
            }

            @Override
            public void onFailed(BaseResponseDto result) {
                if(progress!=null){
                    progress.dismiss();
                }
            }
        });
    }

    private RequestBody toRequestBodyTxt(String value){
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private RequestBody toRequestBodyImg(File file){
        // The content type is chosen by extension alone, and anything not ending in .jpg is
        // labelled png. Camera files are always .jpg and gallery picks are limited to .png or
        // .jpg.
        if(file.getName().endsWith(".jpg")){
            return RequestBody.create(MediaType.parse("image/jpg"),file);
        }else{
            return RequestBody.create(MediaType.parse("image/png"),file);
        }
    }


    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the templates every time the screen comes back, e.g. after ModelDetailActivity,
        // the camera or the gallery, as well as after onCreate.
        fetchModelList();
    }

    //请求模板列表
    private void fetchModelList(){
        Call<ModelListResponseDto> call = applyInter.findAllTemplateById(this.itemId);
        RetrofitUtil.doRequest(this,call,new BaseNetCallback<ModelListResponseDto>(){

            @Override
            public void onSuccess(ModelListResponseDto result) {
                // A non-empty list replaces the old rows and resizes the ListView. A null or empty
                // list hides it behind the message text.
                if(result.getData()!=null && result.getData().size()>0){//有反馈证明
                    modelList.clear();
                    modelList.addAll(result.getData());
                    tvError.setVisibility(View.GONE);
                    lstModel.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren();
                }else{//无反馈证明
                    modelList.clear();
                    tvError.setText("无反馈证明模板");
                    tvError.setVisibility(View.VISIBLE);
                    lstModel.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed request clears the rows, so stale templates are never shown beside the
            // error text.
            @Override
            public void onFailed(BaseResponseDto result) {
                modelList.clear();
                tvError.setText("获取数据失败");
                tvError.setVisibility(View.VISIBLE);
                lstModel.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the ListView's height to the sum of all its rows, so every row is visible without the
     * ListView scrolling.
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lstModel.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 for both axes, so each row
        // reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, lstModel);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = lstModel.getLayoutParams();
        // Example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. It is only
        // called with at least one row, so count − 1 is never negative.
        params.height = totalHeight + (lstModel.getDividerHeight() * (listAdapter.getCount() - 1));
        lstModel.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // A slot shows a picture only when picList is big enough for it, so each branch below
        // indexes an existing entry.
        if(v.getId() == R.id.pic1){
            if(picList.size()==3){
                goPreView(2);
            }else{
                dialogSelect();
            }
        }else if(v.getId() == R.id.pic2){
            // Second slot: index 0 when one picture is held, index 1 when two or three are held;
            // this matches what showPics draws there.
            goPreView(Math.min(picList.size()-1, 1));
        }else if(v.getId() == R.id.pic3){
            goPreView(0);
        }else if(v.getId() == R.id.delt1){
            // delt1 is visible only when three pictures are held, so index 2 exists.
            deletePic(2);
        }else if(v.getId() == R.id.delt2){
            deletePic(Math.min(picList.size()-1, 1));
        }else if(v.getId() == R.id.delt3){
            deletePic(0);
        }
    }

    //跳转到图片预览页
    private  void goPreView(int position){
        // position indexes picList, not the slot order on screen.
        PreviewActivity.open(this, picList.get(position).getPath());
    }

    private void dialogSelect(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("请选择图片来源");
        dialog.setTitle("提示");
        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A timestamp name keeps each capture in a new file, and the parent folder is
                // created first. The FileProvider authority must match the provider the app
                // declares.
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "pic/" + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                Uri imgUri = FileProvider.getUriForFile(ApplyActivity.this, "com.melvetor.nangongapp.FileProvider", file);
                // Lets the camera app read the content URI it has to write to.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(intent, TAKE_PHOTO);
            }
        });
        dialog.setNegativeButton("相册选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GAllERY);
            }
        });
        dialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera reports success without a path, so the path comes from the file set in
        // dialogSelect.
        if(requestCode == TAKE_PHOTO && resultCode == RESULT_OK){
            showImage(file.getAbsolutePath());
        }else if(requestCode == GAllERY && resultCode == RESULT_OK){
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumns={MediaStore.Images.Media.DATA};
                // Resolves the picked content URI to a file path through the DATA column. A null
                // path or any extension other than .png or .jpg is rejected with a toast.
                Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                if (c == null) {
                    return;
                }
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String imagePath = c.getString(columnIndex);
                if(imagePath == null || (!imagePath.endsWith(".png") && !imagePath.endsWith(".jpg"))){
                    Toast.makeText(this,"仅支持png与jpg格式图片",Toast.LENGTH_SHORT).show();
                }else{
                    showImage(imagePath);
                }
                // The cursor is closed on both branches, after the path has been read.
                c.close();
            }
        }
    }

    /**
     * Decodes only the bounds first, then decodes the bitmap with inSampleSize taken from the
     * shorter side over 600. Examples: 3000 gives 5, 1000 gives 1, 400 gives 0, which
     * BitmapFactory treats like 1; 100 or less keeps 2.
     */
    private void showImage(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        int inSampleSize = 2;
        int shortSide = Math.min(srcHeight, srcWidth);
        if(shortSide>100){
            inSampleSize = (int) (shortSide / 600F);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // The bitmap is drawn into the slots, while the path is what preview and upload use.
        PicDto dto=new PicDto(bitmap,path);
        savePic(dto);
    }

    private void savePic(PicDto item){
        // Appending keeps index 0 the oldest picture, which showPics and requestApply both rely
        // on.
        picList.add(item);
        showPics();
    }

    private void deletePic(int position){
        // Removing shifts later entries down one place, and showPics then redraws every slot from
        // the new order.
        picList.remove(position);
        showPics();
    }

    private void showPics(){
        // Redraws all three slots from picList's size, newest picture in the first filled slot.
        // The second and third slots are hidden until they hold a picture.
        switch(picList.size()) {
            case 0:
                (( ImageView ) findViewById( imgIds[0] )).setImageResource(R.mipmap.paishe);
                (( ImageView ) findViewById( R.id.delt1 )).setVisibility(View.GONE);
                (( ImageView ) findViewById( imgIds[1] )).setImageBitmap(null);
                (( FrameLayout ) findViewById( R.id.fmPic2 )).setVisibility(View.GONE);
                (( ImageView ) findViewById( imgIds[2] )).setImageBitmap(null);
                (( FrameLayout ) findViewById( R.id.fmPic3 )).setVisibility(View.GONE);
                break;
            // delt1 is left as it is here: the size reaches 1 only from 0 or 2, and both of those
            // cases hide it.
            case 1:
                (( ImageView ) findViewById( imgIds[0] )).setImageResource(R.mipmap.paishe);
                (( ImageView ) findViewById( imgIds[1] )).setImageBitmap(picList.get(0).getBm());
                (( FrameLayout ) findViewById( R.id.fmPic2 )).setVisibility(View.VISIBLE);
                (( ImageView ) findViewById( imgIds[2] )).setImageBitmap(null);
                (( FrameLayout ) findViewById( R.id.fmPic3 )).setVisibility(View.GONE);
                break;
            case 2:
                (( ImageView ) findViewById( imgIds[0] )).setImageResource(R.mipmap.paishe);
                (( ImageView ) findViewById( R.id.delt1 )).setVisibility(View.GONE);
                (( ImageView ) findViewById( imgIds[1] )).setImageBitmap(picList.get(1).getBm());
                (( FrameLayout ) findViewById( R.id.fmPic2 )).setVisibility(View.VISIBLE);
                (( ImageView ) findViewById( imgIds[2] )).setImageBitmap(picList.get(0).getBm());
                (( FrameLayout ) findViewById( R.id.fmPic3 )).setVisibility(View.VISIBLE);
                break;
            // Full: the first slot shows the newest picture and its delete icon appears, so
            // tapping that slot previews instead of adding.
            case 3:
                (( ImageView ) findViewById( imgIds[0] )).setImageBitmap(picList.get(2).getBm());
                (( ImageView ) findViewById( R.id.delt1 )).setVisibility(View.VISIBLE);
                (( ImageView ) findViewById( imgIds[1] )).setImageBitmap(picList.get(1).getBm());
                (( FrameLayout ) findViewById( R.id.fmPic2 )).setVisibility(View.VISIBLE);
                (( ImageView ) findViewById( imgIds[2] )).setImageBitmap(picList.get(0).getBm());
                (( FrameLayout ) findViewById( R.id.fmPic3 )).setVisibility(View.VISIBLE);
                break;
        }
    }
}
