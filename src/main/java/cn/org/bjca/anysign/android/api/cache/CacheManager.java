package cn.org.bjca.anysign.android.api.cache;

import android.content.Context;

/**
 * Keeps per-session records in named stores: "<id>_anysignMemcache" holds the records and
 * "<id>_success_tag" holds a single flag.
 */
public final class CacheManager
{
  private static final String MEMCACHE_SUFFIX = "_anysignMemcache";
  private static final String SUCCESS_TAG = "_success_tag";
  private static CacheManager instance;
  private CacheStore store;
  private Context context;
  private static final int ONE = 1;

  private CacheManager(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Only the context from the first call is kept; later arguments are ignored.
   */
  public static CacheManager getInstance(Context paramContext) {
    if (instance == null)
    {
      instance = new CacheManager(paramContext);
    }
    return instance;
  } 

  /**
   * When paramBoolean1 is false, the store from an earlier call is reopened, so one must already
   * exist. paramBoolean2 closes the store after the write.
   */
  private long writeRaw(String paramString, byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2)
  {
    long l;
    if (paramBoolean1)
    {
      this.store = CacheStore.open(paramString, this.context, true);
    }
    else this.store.reopen(paramString, true);
    
	l = this.store.append(paramArrayOfByte, 0, paramArrayOfByte.length);
    

    if (paramBoolean2) {
      this.store.close();
    }
    return l;
  }

  private byte[] readFirstBytes(String paramString)
  {
    byte[] val = null;
    this.store = CacheStore.open(paramString, this.context, true);
    val = this.store.read(1);
    this.store.close();
    return val;
  }

  private boolean writeBytes(String paramString, byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2)
  {
    boolean flag = true;
    if (paramBoolean1)
    {
      this.store = CacheStore.open(paramString, this.context, true);
    }
    else this.store.reopen(paramString, true);
    
	// Keeps a single value at record 1: it is appended when absent and updated in place otherwise.
	if (this.store.read(1) == null)
	  flag = this.store.append(paramArrayOfByte, 0, paramArrayOfByte.length) > 0L;
	else
	  flag = this.store.update(1, paramArrayOfByte, 0, paramArrayOfByte.length);
    

    if (paramBoolean2) {
      this.store.close();
    }
    return flag;
  }

  private byte[][] readSessionEntries(String paramString)
  {
    this.store = CacheStore.open(paramString + "_anysignMemcache", this.context, true);
    byte[][] ret = this.store.readAll();
    this.store.close();
    return ret;
  }

  private byte[] readBytes(String paramString, int paramInt)
  {
    byte[] arrayOfByte = null;

    this.store = CacheStore.open(paramString, this.context, true);
    arrayOfByte = this.store.read(paramInt);
    this.store.close();

    return arrayOfByte;
  }

  private boolean isFailed(String paramString)
  {
    byte[] flag2 = null;

    this.store = CacheStore.open(paramString + "_success_tag", this.context, true);
    flag2 = this.store.read(1);
    this.store.close();
    // A missing tag counts as not failed; only a stored value other than "1" does.
    return flag2 != null && !new String(flag2).equals("1");
  }

  public final boolean hasSession(String paramString)
  {
    String[] arrayOfString = CacheStore.listNames(this.context);
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++) {
      String str = arrayOfString[j];

      // Exact match, so a bare id never matches its suffixed stores.
      if (str.equals(paramString)) return true;
    }
    return false;
  }

  private boolean writeRecord(String paramString, int paramInt, byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2)
  {
    String str = paramString + "_anysignMemcache";
    boolean flag = false;
    // two-byte header written before the record data
    byte[] arrayOfByte = { 
      (byte)paramInt, 
      (byte)(paramInt >> 4) };

    flag = -1L != writeRaw(str, arrayOfByte, paramBoolean1, paramBoolean2);

    // The data is written only if the header write did not return -1.
    if (flag) {
      flag = -1L != writeRaw(str, paramArrayOfByte, paramBoolean1, paramBoolean2);
    }

    return flag;
  }

  private boolean writeFlag(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) { boolean flag = false;

    if (paramBoolean1) {
      // A true paramBoolean1 stores "0", which isFailed then reports as failed.
      flag = writeBytes(paramString + "_success_tag", "0".getBytes(), paramBoolean2, paramBoolean3);
    }
    else {
      flag = writeBytes(paramString + "_success_tag", "1".getBytes(), paramBoolean2, paramBoolean3);
    }
    
	return flag;
  }

  public final int checkCaches(String paramString)
  {
    int ret = 0;
    try {
      String[] arrayOfString = CacheStore.listNames(this.context);
      boolean flag = true;
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++) {
        String str = arrayOfString[j];
        // The id's own stores only: the bare id and its suffixed stores.
        if (str.equals(paramString) || str.equals(paramString + "_anysignMemcache") || str.equals(paramString + "_success_tag"))
        {
          this.store = CacheStore.open(str, this.context, false);

          // After the first failed delete, later matching stores are opened and closed but no
          // longer deleted.
          flag = (flag) && (this.store.delete());

          this.store.close();
        }
      }

      if (flag)
      {
        return ret;
      }
      // Returns 0 when all deletes succeed, else 31000904, also on any exception.
      ret = 31000904;
    }
    catch (Exception localException) {
      localException.printStackTrace();
      ret = 31000904;
    }
    return ret;
  }

  public final int validateSession(String paramString, boolean shouldDelete, boolean shouldSaveSuccess)
  {
    int i = 0;
    try
    {
      this.store = CacheStore.open(paramString + "_anysignMemcache", this.context, true);

      boolean flag = true;

      flag = (flag) && (this.store.delete());

      // The tag is deleted only if the record store delete succeeded.
      flag = (flag) && (this.store.delete(paramString + "_success_tag", true));

      this.store.close();

      if (!flag)
      {
        i = 31000904;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
      i = 31000904;
    }
    return i;
  }

  private byte[][] readEntries(String paramString)
  {
    this.store = CacheStore.open(paramString, this.context, true);
    byte[][] arrayOfByte = this.store.readAll();
    this.store.close();
    return arrayOfByte;
  }

  private byte[][] readEntriesReadOnly(String paramString) {
    this.store = CacheStore.open(paramString, this.context, false);
    byte[][] arrayOfByte = this.store.readAll();
    this.store.close();
    return arrayOfByte;
  }
}
