/*
 * Shows a stored face image and then shows a recognition outcome for a user id taken from the
 * launching intent. The image path is read from SPUtils under the key "FaceDentyActivity", and the
 * image is decoded, rotated upright if it is wider than tall, and displayed. The raw file bytes
 * are also read and Base64-encoded. A worker thread then posts a REG message, and the main-thread
 * handler shows success or failure, deletes the image file and hides the progress bar.
 */
package mylibrary.ai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.dalravex.R;

import java.io.File;
import java.util.HashMap;

import mylibrary.utils.DensityUtil;
import mylibrary.utils.NativeImgCompressUtils;
import mylibrary.utils.SPUtils;
import mylibrary.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDentyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facedenty);
        initTitle();
        userid = getIntent().getStringExtra("userid");
        // The stored path must name a decodable image: decodeFile returns null otherwise, and the
        // width read below would then throw.
        imagePath = (String) SPUtils.get(this,"FaceDentyActivity","");
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        text_flag = (TextView) findViewById(R.id.text_flag);
        text_state = (TextView) findViewById(R.id.text_state);
        image_id = (ImageView) findViewById(R.id.image_id);
        ViewGroup.LayoutParams layoutParams = image_id.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this,200);
        // The width follows the screen's aspect ratio below the status bar. At density 3, the 200
        // dp height is 600 px, and a 1080×1920 screen with a 72 px status bar gives 600 × 1080 /
        // 1848 = 350 px. The multiplication runs before the integer division, which keeps the
        // precision.
        layoutParams.width = DensityUtil.dip2px(this,200)
                * ScreenUtils.getScreenWidth(this)/((ScreenUtils.getScreenHeight(this))-ScreenUtils.getStatusHeight(this));
        decodedBitmap = BitmapFactory.decodeFile(imagePath);
        int width = decodedBitmap.getWidth();
        int height = decodedBitmap.getHeight();

        Matrix matrix = new Matrix();
        // A landscape image is turned by -90 degrees so it displays in portrait; a 1280×720 image
        // becomes 720×1280. A portrait or square image keeps the identity matrix.
        if (height < width) {

            matrix.postRotate(-90);
        }

        resizedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, width, height, matrix, true);

        image_id.setImageBitmap(resizedBitmap);

        imageBytes = NativeImgCompressUtils.bitmapToByte(new File(imagePath));

        // Base64.DEFAULT inserts line breaks into the output, so the encoded text spans several
        // lines.
        final String encodedData = Base64.encodeToString(imageBytes, 0, imageBytes.length, Base64.DEFAULT);
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("fileData", encodedData);
                Message msg = Message.obtain();
                msg.what = REG;
                handler.sendMessage(msg);
            }
        }.start();
    }


    private RelativeLayout back;
    private TextView title;
    private ImageView image_id;
    private String imagePath;
    private ProgressBar progress;
    private TextView text_flag;
    private TextView text_state;
    private Bitmap resizedBitmap;
    private Bitmap bitmap1;
    private byte[] imageBytes;
    private Bitmap decodedBitmap;
    private Bitmap bitmap;
    private String pathString;
    /**
     * Message code for the single handler case; the worker thread posts it with sendMessage.
     */
    private final int REG=11;
    private String userid;
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case REG:
                    try {
                        String s= (String) msg.obj;
                        // The message object is read as a JSON string. A "flag" of 0 shows success
                        // with "resultMessage", and any other value shows failure with the user
                        // id.
                        JSONObject jsonObject=new JSONObject(s);
                        int flag=jsonObject.getInt("flag");
                        if(flag==0){
                            text_flag.setText("识别成功");
                            text_state.setText(jsonObject.getString("resultMessage"));
                        }else{
                            text_flag.setText("识别失败");
                            text_state.setText("该用户的ID账号为"+userid);
                        }
                        // The image file is deleted after either outcome. A JSONException skips
                        // the delete, but the progress bar is still hidden.
                        File file = new File(imagePath);
                        if(file.exists()){
                            file.delete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.face);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resizedBitmap=null;
        bitmap=null;
        bitmap1=null;

    }
}
