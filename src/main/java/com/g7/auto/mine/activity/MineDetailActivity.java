/*
 * Shows and edits the user's profile: real name, nickname, phone, talk id, avatar and WeChat
 * binding. Data from the Intent is shown first, then refreshed by RequestDataUtils.getUserInfo;
 * both paths render through setViewData. A new avatar goes from camera or gallery to a crop in
 * ClipImageActivity, then UploadUtils.upload, then presenter.uploadPic, with each step routed by
 * request code in onActivityResult. Edits made on other screens come back through
 * SharedPreferences keys read in onRestart, and the "change_name" key is deleted in onDestroy.
 * getIsBindingWeixin, getIsNoBindingWeixin and uploadPicSuccess are public hooks that let outside
 * callers update the screen.
 */
package com.g7.auto.mine.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.mine.presenter.MineDetailPresenter;
import com.g7.auto.upload.sdk.utils.UploadUtils;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.DialogUtils;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

/**
 * 个人详细信息
 */

public class MineDetailActivity extends BaseActivity<MineDetailPresenter> {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phonenum)
    TextView tvPhonenum;
    @BindView(R.id.cv_mine_avatar)
    PhotoView cvMineAvatar;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_maindetil_ewm_enter)
    RelativeLayout rlMaindetilEwmEnter;
    @BindView(R.id.rl_minedetail_realname)
    RelativeLayout rlMinedetailRealname;
    @BindView(R.id.rl_minedetail_avatar)
    RelativeLayout rlMinedetailAvatar;
    @BindView(R.id.rl_minedetail_nickname)
    RelativeLayout rlMinedetailNickname;
    @BindView(R.id.ll_root_view)
    FrameLayout llRootView;
    @BindView(R.id.pvbig_personinfo_head)
    PhotoView pvbigPersoninfoHead;
    @BindView(R.id.ll_mine_bighead)
    LinearLayout llMineBighead;
    @BindView(R.id.tv_duijiang_id)
    TextView tvDuijiangId;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.iv_maindetil_ewm_enter)
    ImageView ivMaindetilEwmEnter;
    @BindView(R.id.iv_maindetil_avatar_enter)
    ImageView ivMaindetilAvatarEnter;
    @BindView(R.id.iv_mine_realname_enter)
    ImageView ivMineRealnameEnter;
    @BindView(R.id.tv_mine_detail_weixin)
    TextView tvMineDetailWeixin;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.rl_minedetail_weixin)
    RelativeLayout rlMinedetailWeixin;
    /**
     * The profile being shown. It is null until the Intent extra or the server response sets it;
     * until then the nickname and real-name rows do nothing and the large avatar shows no picture.
     */
    private UserInfo data;
    /**
     * Geometry of the small avatar, captured when the large view opens and reused to animate it
     * back when it closes; only the cv_mine_avatar click sets it.
     */
    private Info info;
    /**
     * Request codes 100 to 102 tell onActivityResult whether a result came from the camera, the
     * gallery or the crop screen.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;

    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * Camera output target, created once in initData with a timestamp name, so every capture
     * during one activity instance writes to the same file.
     */
    private File tempFile;
    /**
     * URL returned by the last successful upload; while it is set, the enlarged avatar shows it
     * instead of data.getPic().
     */
    private String uploadPicUrl;
    private boolean isBindingWeixin;

    /**
     * Login sources linked to the account; a list containing "90002" makes setViewData show WeChat
     * as bound. It stays null until getUserInfo answers, so the first render from the Intent
     * always takes the unbound branch.
     */
    private List<String> sourcesData;

    private int type;
    /**
     * Talk id from the Intent, defaulting to 0 when the extra is absent.
     */
    private Integer talkId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_minedetill;
    }

    @Override
    public MineDetailPresenter newPresenter() {
        return new MineDetailPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("个人资料");
    }

    @Override
    public void initData(Bundle savedInstanceState) {


        // The Intent copy is rendered at once so the screen is filled while the server request
        // runs; getUserInfo then renders again with fresh data.
        data = (UserInfo) getIntent().getSerializableExtra("userInfoData");
        isBindingWeixin = getPresenter().checkIsBindingWeixin(mContext);
        talkId = getIntent().getIntExtra("talkId", 0);

        if (data != null) {
            setViewData(data);
        }
        getUserInfo();

        // The file name is the current millisecond time with a .jpg suffix, in an "image" folder
        // on external storage passed through CommonUtils.checkDirPath.
        tempFile = new File(CommonUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");

        // An init failure is only logged; the later upload call in the crop branch is also wrapped
        // in a try, so a failed init surfaces there as a caught exception.
        try {
            UploadUtils.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each text field is updated only for a non-empty value, so a blank value keeps whatever was
     * shown before. The nickname comes from the "nickname" preference, not from UserInfo.
     */
    private void setViewData(UserInfo data) {
        String nickName = SharedPreferencesUtils.getData(mContext, "nickname", "");

        if (!TextUtils.isEmpty(data.getRealName()))
            tvRealname.setText(data.getRealName());

        if (!TextUtils.isEmpty(nickName))
            tvNickname.setText(nickName);

        if (!TextUtils.isEmpty(data.getPhoneNum()))
            tvPhonenum.setText(data.getPhoneNum());

        if (!TextUtils.isEmpty(talkId.toString()))
            tvDuijiangId.setText(talkId.toString());

        if (data.getPic() != null) {
            String decodePic = CommonUtils.decodePic(data.getPic());
            ImageLoaderUtils.displayCircle(cvMineAvatar, decodePic);
        }

        // is_modified 0 leaves the real-name row clickable with its arrow; any other value locks
        // it, matching the one-change warning in showRealNameDialog.
        if (data.getIs_modified() == 0) {
            rlMinedetailRealname.setEnabled(true);
            ivMineRealnameEnter.setVisibility(View.VISIBLE);
        } else {
            rlMinedetailRealname.setEnabled(false);
            ivMineRealnameEnter.setVisibility(View.GONE);
        }

        // Without "90002" in the sources, the presenter is asked to check the binding, and the
        // unbound state is shown.
        if (sourcesData != null && sourcesData.contains("90002")) {
            tvMineDetailWeixin.setText("微信已绑定");
            ivWeixin.setVisibility(View.GONE);
            rlMinedetailWeixin.setEnabled(false);
        } else {
            getPresenter().isBindDingWeiXin(mContext);
            tvMineDetailWeixin.setText("绑定后可直接用微信登录");
            ivWeixin.setVisibility(View.VISIBLE);
            rlMinedetailWeixin.setEnabled(true);


        }

    }


    @OnClick({R.id.iv_back, R.id.rl_minedetail_avatar, R.id.cv_mine_avatar, R.id.rl_minedetail_nickname, R.id.rl_minedetail_realname, R.id.rl_minedetail_weixin, R.id.pvbig_personinfo_head})
    public void onViewClick(View view) {
        switch (view.getId()
                ) {
            case R.id.iv_back:
                finish();


                break;
            case R.id.rl_minedetail_avatar:
                showSelePicDialog();
                break;
            case R.id.cv_mine_avatar:

                // Enlarging shows the overlay, prefers the freshly uploaded URL over the decoded
                // profile picture, then animates from the small avatar's position.
                llMineBighead.setVisibility(View.VISIBLE);
                pvbigPersoninfoHead.setVisibility(View.VISIBLE);
                pvbigPersoninfoHead.enable();

                if (!TextUtils.isEmpty(uploadPicUrl)) {
                    ImageLoaderUtils.display(pvbigPersoninfoHead, uploadPicUrl);
                } else {
                    String decodePic = CommonUtils.decodePic(data == null ? null : data.getPic());
                    ImageLoaderUtils.display(pvbigPersoninfoHead, decodePic);
                }


                // info is kept so the close case can run the reverse animation to the same place.
                info = cvMineAvatar.getInfo();
                pvbigPersoninfoHead.animaFrom(info);
                break;

            case R.id.rl_minedetail_nickname:
                if (data == null) {
                    break;
                }
                Intent intent = new Intent(mContext, ChangeNickNameActivity.class);
                intent.putExtra("nickName", data.getNickName());


                startActivity(intent);
                break;
            case R.id.rl_minedetail_realname:
                if (data == null) {
                    break;
                }
                showRealNameDialog();
                break;
            case R.id.rl_minedetail_weixin:

                // Binding is delegated to the presenter with the same source code used by the
                // login screen.
                getPresenter().login(mContext, SHARE_MEDIA.WEIXIN, "90002");

                break;


            case R.id.pvbig_personinfo_head:
                //隐藏大头像
                //填充动画
                cvMineAvatar.disenable();
                // The overlay is hidden only in the end-of-animation Runnable, so the shrink
                // animation stays visible until it finishes.
                pvbigPersoninfoHead.animaTo(info, new Runnable() {
                    @Override
                    public void run() {
                        llMineBighead.setVisibility(View.GONE);
                        pvbigPersoninfoHead.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * The real-name editor opens only after the user confirms, because the name can be changed
     * just once.
     */
    private void showRealNameDialog() {
        DialogUtils.showChooseDialog(mContext, "姓名只能修改一次，您确定修改吗？", new DialogUtils.onDialogListener() {
            @Override
            public void sure() {
                Intent intent = new Intent(mContext, ChangeRealNameActivity.class);
                intent.putExtra("realName", data.getRealName());
                startActivity(intent);
            }
        });
    }

    private void showSelePicDialog() {

        String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera and position 1 is the gallery; the sheet is dismissed
                // in every branch, including unexpected positions.
                switch (position) {
                    case 0:
                        ToastUtil.show("拍照");
                        //拍照
                        gotoCarema();
                        dialog.dismiss();
                        break;
                    case 1:
                        //相册
                        gotoPhoto();
                        ToastUtil.show("相册");
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                }
            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //更改用户昵称
        String nickName = SharedPreferencesUtils.getData(mContext, "nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            FlagUtils.setChanngeUserInfo(true);//修改过用户信息
            tvNickname.setText(nickName);
        }

        String real_name = SharedPreferencesUtils.getData(mContext, "change_name", "");

        if (!TextUtils.isEmpty(real_name)) {
            tvRealname.setText(real_name);
            ivMineRealnameEnter.setVisibility(View.GONE);
            rlMinedetailRealname.setEnabled(false);
        }

        boolean isbindingweixinsuccess = SharedPreferencesUtils.getData(mContext, "isbindingweixinsuccess", false);

        if (isbindingweixinsuccess) {
            tvMineDetailWeixin.setText("微信已绑定");
            ivWeixin.setVisibility(View.GONE);
            rlMinedetailWeixin.setEnabled(false);
        }


    }

    /**
     * Shows the bound state and disables the binding row so it cannot be pressed again.
     */
    public void getIsBindingWeixin() {

        tvMineDetailWeixin.setText("微信已绑定");
        ivWeixin.setVisibility(View.GONE);
        rlMinedetailWeixin.setEnabled(false);
    }

    /**
     * Shows the unbound state and enables the binding row.
     */
    public void getIsNoBindingWeixin() {
        tvMineDetailWeixin.setText("绑定后可直接用微信登录");
        ivWeixin.setVisibility(View.VISIBLE);
        rlMinedetailWeixin.setEnabled(true);
    }

    /**
     * 跳转系统相册
     */
    private void gotoPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);

    }

    /**
     * 拍照
     */
    private void gotoCarema() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到拍照界面的意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.g7.auto.fileProvider", tempFile);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 设置拍照后图片保存到指定路径
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // A result that is not OK breaks out of the switch and still reaches the Umeng and
                // super forwarding below.
                if (resultCode != RESULT_OK) {
                    break;
                }
                Logger.e("REQUEST_CAPTURE====");
                // The file Uri of tempFile is used here because only this app reads the captured
                // file.
                gotoClipActivity(Uri.fromFile(tempFile));
                break;
            case REQUEST_PICK:
                if (resultCode != RESULT_OK) {
                    break;
                }
                Uri uri = data.getData();
                gotoClipActivity(uri);
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The cropped image's Uri is resolved to a file path and uploaded. The returned
                // URL is shown in the small avatar, then sent to the presenter with the stored
                // uid.
                Uri cropUri = data.getData();
                if (cropUri != null) {

                    String path = CommonUtils.getRealFilePathFromUri(getApplicationContext(), cropUri);
                    BitmapFactory.decodeFile(path);
                    try {

                        uploadPicUrl = UploadUtils.upload(path);
                        ImageLoaderUtils.displayCircle(cvMineAvatar, uploadPicUrl);
                        String uid = SharedPreferencesUtils.getData(mContext, "uid", "");

                        getPresenter().uploadPic(uid, uploadPicUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With a crop Uri the switch breaks and the result still goes to UMShareAPI
                    // and super; without one the method returns early and skips both.
                    break;
                }
                return;
            default:
                break;
        }
        // Forwarding lets Umeng authorization flows started from this activity receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void gotoClipActivity(Uri uri) {
        // A null Uri, for example a gallery result with no data, is ignored and no crop starts.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // type 1 is passed to ClipImageActivity, and its result comes back as REQUEST_CROP_PHOTO.
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    public void uploadPicSuccess() {
        ToastUtil.show("头像上传成功");
        // Raises the shared user-info-changed flag after a successful avatar upload.
        FlagUtils.setChanngeUserInfo(true);

    }

    private void getUserInfo() {
        RequestDataUtils.getUserInfo(new RequestDataUtils.ongetUserDataListener() {
            @Override
            public void getUserInfoSuccess(UserInfo info, Integer talkid, List<String> sourcesData) {

                // The profile and the source list are replaced before re-rendering, so setViewData
                // sees the server's binding sources.
                MineDetailActivity.this.data = info;
                MineDetailActivity.this.sourcesData = sourcesData;
                setViewData(info);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // change_name is cleared so the next instance of this screen does not apply a stale real
        // name in onRestart.
        SharedPreferencesUtils.deltetData(mContext, "change_name");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers after the base class has created the
        // activity.
        ButterKnife.bind(this);
    }
}
