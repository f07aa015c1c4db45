package com.eldevan.ehome.login;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.MD5RequestBean;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压文件类
 *
 */
public class CompressZipClass {

	private SharedPDataUtils mSp_Utils;
	private Context mContext;
	private Handler mhandler;
	private String fileName;
	/**
	 * Set by recordVersionMin: codeMax 0 and codeMin 1 index versionCodeTypes, so "max" and "min"
	 * select the properties keys versionCodeMax and versionCodeMin.
	 */
	private String strCodeMax;
	private String strCodeMin;
	private String[] versionCodeTypes;
	private int codeMax;
	private int codeMin;
	private String sdcardPath;
	/**
	 * Counts per instance only. Callers that build a new instance for each file always see 1 here.
	 */
	private int updateCount = 0;

	// 空构造
	public CompressZipClass() {
			
	}

	/*
	 * 重构上下文
	 */
	public CompressZipClass(SharedPDataUtils mSp_Utils ,Context mContext,
			Handler mhandler) {
		// recordVersionMin must run before isCompress, because it fills fileName, strCodeMax and
		// versionCodeTypes, which isCompress and getVersionCode read.
		this.mhandler = mhandler;
		this.mContext = mContext;
		this.mSp_Utils = mSp_Utils;
		//初始化固定参数并记录，然后解压
		this.recordVersionMin();
		this.isCompress();
	}

	/*
	 * 业务：初始化TYPE，和版本选用，并记录最小版本号
	 */
	private void recordVersionMin() {
		fileName = "sp";
		strCodeMax = "versionCodeMax";
		strCodeMin = "versionCodeMin";
		versionCodeTypes = new String[] { "max", "min" };
		codeMax = 0;
		codeMin = 1;
		
		String versionMinKey = "versionMin";
		String versionCodeKey = "min";
		
		//SP存储的最小的版本号
		String versionMin = mSp_Utils.getUserData(fileName, versionMinKey);
		// An empty or missing stored value takes the asset value. Otherwise the larger wins:
		// stored "3" and asset "5" saves "5", while stored "7" is kept.
		if ("".equals(versionMin)|| versionMin == null) {
			//版本号存到SP里面
			mSp_Utils.saveUserData(fileName, versionMinKey,getVersionCode(versionCodeKey));
			
		}else{
			
			//将存入SP的版本号,和properties的版本号转换下。看哪个大
			int local = this.getInt(this.getVersionCode(versionCodeKey));
			
			int store = this.getInt(versionMin);
			
			if (local > store) {
				mSp_Utils.saveUserData(fileName, versionMinKey,getVersionCode(versionCodeKey));
				
			}
			
		}

	}

	/*
	 * 业务:将版本字符串转换为整数
	 */
	private int getInt(String String) {
		// A null or non-numeric string makes Integer.parseInt throw NumberFormatException, and no
		// caller in this class catches it.
		int versionCode = 0;
		versionCode = Integer.parseInt(String);
		return versionCode;
	}

	/*
	 * 业务：Prp对象，获取版本号
	 */
	private String getVersionCode(String getWay) {
		String versionCodeProperties = "versioncode.properties";
		Properties pro = new Properties();
		String versionCode = null;
		InputStream ins = null;// 声明一个输入流,用户读取.properties文件
		try {
			// Any failure opening or loading the asset is printed and yields null; an unknown
			// getWay also yields null.
			AssetManager am = mContext.getAssets();
			ins = am.open(versionCodeProperties);// 获得输入流.
			pro.load(ins);// 转载.properties文件
			if (versionCodeTypes[codeMax].equals(getWay)) {
				versionCode = pro.getProperty(strCodeMax);

			} else if (versionCodeTypes[codeMin].equals(getWay)) {
				versionCode = pro.getProperty(strCodeMin);

			}

		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return versionCode;// 返回.properties文件中的版本号
	}

	/*
	 * 业务：解压压缩文件，并存入相应的文件夹中,和读取sp存储的版本号。
	 */
	private void isCompress() {

		String FileLastName = "www";
		sdcardPath = MyApplication.getInstance().sdcardPath;

		// 读取存储的版本号
		String storedMax = mSp_Utils.getUserData(fileName, strCodeMax);

		// Nothing stored means the bundled content has never been installed, so the old www folder
		// is cleared and the zip is installed.
		if ("".equals(storedMax) || storedMax == null) {
			File rootFile = new File(sdcardPath + FileLastName);
			if (rootFile.exists()) {
				// 递归删除文件夹
				deleteAll(rootFile);
				
			}
			// 拷贝压缩包并解压，成功后将最大版本号的存入SP里面
			if (compressZip(sdcardPath) != null) {
				// The max version is saved only after a non-null unzip result, so a failed install
				// is tried again the next time this class is constructed.
				mSp_Utils.saveUserData(fileName, strCodeMax,getVersionCode(versionCodeTypes[codeMax]));
			}
		} else {
			// 版本号比较
			int local = getInt(getVersionCode(versionCodeTypes[codeMax]));
			int store = getInt(storedMax);

			// For example, stored 3 and asset 4 reinstalls; an equal or lower asset version leaves
			// the existing files in place.
			if (local > store) {
				File rootFile = new File(sdcardPath + FileLastName);
				if (rootFile.exists()) {
					// 递归删除文件夹
					deleteAll(rootFile);
					
				}

				// 拷贝压缩包并解压，成功后版本号存入SP里面
				if (compressZip(sdcardPath) != null) {
					mSp_Utils.saveUserData(fileName, strCodeMax,getVersionCode(versionCodeTypes[codeMax]));
				}
			}

		}

	}

	/**
	 * 将asset目录下的压缩包拷贝到sdcardPath目录下并解压
	 */
	private String compressZip(String sdcardPath) {

		String sourcefileName = "www.zip";
		// 读取项目下文件，不用加assets；拷贝失败时不解压，返回null
		try {
			// If the copy fails, compressZip returns null and never unzips.
			copyZipFile(sdcardPath, sourcefileName);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		String zipFilePath = sdcardPath + sourcefileName;
		// Returns the last entry name from UnzipWWW, or null if extraction failed.
		String uzipPath = Unzip(zipFilePath, sdcardPath, mhandler);
		return uzipPath;
	}

	/*
	 * 业务：调用解压文件的业务接口并返回一个地址
	 */
	public String Unzip(String zipFilePath, String uzipPath, Handler mhandler) {
		// This form ignores mhandler and posts nothing; only the five-argument form notifies the
		// handler.
		String outStr = UnzipWWW(zipFilePath, uzipPath);

		return outStr;

	}

	/**
	 * 从assets目录中复制某文件内容
	 * 
	 * @param sdcardPah
	 *            目标目录
	 * @param sourcefileName
	 *            assets中的文件名称
	 */
	private void copyZipFile(String sdcardPah, String sourcefileName)
			throws IOException {

		MD5RequestBean MD5Bean = new MD5RequestBean();
		
		File ROOTFile = new File(sdcardPah);
		if (!ROOTFile.exists()) {
			ROOTFile.mkdirs();
		}
		String outFileName = sdcardPah + sourcefileName;
		// The target path is built by plain concatenation, so sdcardPah needs its trailing
		// separator.
		OutputStream myOutput = new FileOutputStream(outFileName);

		InputStream myInput = mContext.getAssets().open(sourcefileName);

		byte[] buffer = new byte[1024];

		try {

			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			// The asset bytes are moved only by the MD5Request that InformationVerification builds
			// from these streams, and the streams are closed as soon as that call returns.
			InformationVerification(md, myInput, buffer, myOutput,MD5Bean, mContext);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			if (myOutput != null && myInput != null) {
				safeClose(myOutput, myInput);
			}
		}

	}

	/*
	 * 业务：关闭输入输出流
	 */
	private void safeClose(OutputStream out, InputStream myInput) {
		// Flushes before closing; any IOException is only logged.
		try {
			out.flush();
			out.close();
			myInput.close();
		} catch (IOException e) {
			Log.e("IOExceptiontag", e.toString());
		}
	}

	/*
	 * 业务：完整性校验方法
	 */
	private void InformationVerification(MessageDigest md, InputStream is,
			byte[] buffer, OutputStream out, MD5RequestBean MD5Bean,
			Context mContext) {
		new MD5Request(md, MD5Bean, is, buffer, out, mContext, mhandler);
	}

	// 删除文件夹和文件夹里面的文件
	public void deleteAll(File mFile) {
		if (mFile.exists()) { // 判断file是否存在
			// A file or an empty folder is deleted directly. For a non-empty folder, each child is
			// handled recursively and then deleted, but the folder passed in stays.
			if (mFile.isFile() || mFile.list().length == 0) { // 判断是否是文件或者空文件夹
				mFile.delete(); // 删除文件
			} else {	
				File[] files = mFile.listFiles(); // 定义文件数组files[]，存放file下面的文件和文件夹
				for (File file : files) { // 遍历files[]数组
					deleteAll(file); // 递归
					file.delete(); // 删除文件
				}
			}
		}
	}

	

	/*
	 * 业务：解压单个文件，最后一个文件解压后通知主线程。
	 */
	public String Unzip(String zipFilePath, String uzipPath, Handler mhandler,
			int iterationTimes, int curIterationTimes) {
		String filePath = null;
		try {
			filePath = UnzipWWW(zipFilePath, uzipPath);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// 当前次数等于总次数减一，即最后一个文件
			if (iterationTimes - 1 == curIterationTimes) {
				// 记录进度并返回给主线程；解压失败时通知更新失败(1122)

				int versionMinUpdate = 1111;
				updateCount++;
				Message msg = mhandler.obtainMessage();
				// 1111 on success, 1122 when the last file's extraction returned null.
				msg.what = filePath != null ? versionMinUpdate : 1122;
				msg.arg1 = updateCount;
				msg.sendToTarget();

			}
		}
		return filePath;
	}

	/**
	 * 解压Zip 到特定的目录
	 * 
	 * @param zipFilePath
	 *            压缩包路径
	 * @param folderPath
	 *            解压到的路径
	 * @return 最后一个条目名称
	 */

	private String UnzipWWW(String zipFilePath, String folderPath) {
		int BUFFER = 1024;
		File desDir = new File(zipFilePath);
		String strEntry = null; // 保存每个zip的条目名称
		// A missing zip returns null at once, which callers treat as failure.
		if (!desDir.exists()) {
			return null;
		} else {
			try {
				BufferedOutputStream dest = null; // 缓冲输出流
				FileInputStream fis = new FileInputStream(zipFilePath);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

				ZipEntry entry;
				// 循环读取文件
				while ((entry = zis.getNextEntry()) != null) {
					try {
						int count;
						byte data[] = new byte[BUFFER];
						
						strEntry = entry.getName();

						// folderPath is concatenated directly with the entry name, so it has to
						// end with a separator.
						File entryFile = new File(folderPath + strEntry);
						if (!isInsideFolder(folderPath, entryFile)) {
							continue;
						}

						if (entry.isDirectory()) {
							// Directory entry names end with '/', for example "www/css/" becomes
							// "www/css" before the folder is created.
							strEntry = strEntry.substring(0, strEntry.length() - 1);
							File decompressDirFile = new File(folderPath + File.separator + strEntry);
							if (!isInsideFolder(folderPath, decompressDirFile)) {
								continue;
							}
							decompressDirFile.mkdirs();
							continue;
						} else {
							// 目录也可能是以文件方式存在的,所以,我们在这里也进行一次目录检测
							File entryDir = new File(entryFile.getParent());
							if (!entryDir.exists()) {
								entryDir.mkdirs();
							}
						}

						FileOutputStream fos = new FileOutputStream(entryFile);
						dest = new BufferedOutputStream(fos, BUFFER);

						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}

						dest.flush();
						dest.close();
						
					} catch (Exception ex) {
						// 任一文件解压失败即为解压失败
						ex.printStackTrace();
						// Clearing strEntry makes the whole unzip return null, even if earlier
						// entries were written.
						strEntry = null;
						break;
					}
				}
				zis.close();
				
			} catch (Exception e) {
				Log.v("TAG", "解压异常");
				e.printStackTrace();
				strEntry = null;
			}
		}
		return strEntry;
	}

	/*
	 * 业务：判断解压目标是否位于解压目录之内
	 */
	private boolean isInsideFolder(String folderPath, File file) throws IOException {
		// Canonical paths resolve ".." and links. With folder "/data/x", the entry "../y" resolves
		// to "/data/y", which lacks the prefix "/data/x/" and is skipped. The added separator
		// stops "/data/xy" from passing. An IOException here fails the whole unzip through the
		// per-entry catch.
		String base = new File(folderPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
