/*
 * Collects biometric evidence for a signature: a fingerprint, a handwriting script and three lists
 * of hashed photo, sound and video evidence. The three add methods share one upsert rule and each
 * locks on the instance. An entry is keyed by its index: a repeat index overwrites the stored
 * entry, and a new index is appended.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class BioFeature {
	@Expose
	public FingerPrint FingerPrint;
	@Expose
	public Script Script;
	
	@Expose
	public ArrayList<HashEvidenceObj> PhotoArray;
	@Expose
	public ArrayList<HashEvidenceObj> SoundArray;
	@Expose
	public ArrayList<HashEvidenceObj> VideoArray;
	
	/**
	 * Locks on this so that concurrent adds to the same BioFeature cannot interleave the scan and
	 * the append. For example, with entries at indexes 0 and 2, index 2 is rewritten in place,
	 * while index 5 is appended as a third entry.
	 */
	public void addPhotoEvidence(int index, String base64Hash, BioType type, String geoloca){
		synchronized(this){
			// The list is created before the null-hash check, so even a call with a null hash
			// leaves PhotoArray empty but non-null.
			if(PhotoArray == null)
				PhotoArray = new ArrayList<HashEvidenceObj>();
			if(base64Hash == null)
				return;

			if(PhotoArray.size() == 0){
				HashEvidenceObj heo = new HashEvidenceObj();
				heo.index = index;
				// A null type is stored as 0, the same value as the ordinal of the first BioType
				// constant.
				heo.BioType = type == null ? 0 : type.ordinal();
				heo.Hash = base64Hash;
				// The geoloca argument is stored in Format; the entry's Geoloca field is left
				// unset.
				heo.Format = geoloca;
				PhotoArray.add(heo);
			}else{
				boolean exist = false;
				// Linear scan; only the first entry with a matching index is updated.
				for(HashEvidenceObj _heo : PhotoArray){
					if(_heo.index == index){
						_heo.BioType = type == null ? 0 : type.ordinal();
						_heo.Hash = base64Hash;
						_heo.Format = geoloca;
						exist = true;
						break;
					}	
				}
				if(!exist){
					HashEvidenceObj heo = new HashEvidenceObj();
					heo.index = index;
					heo.BioType = type == null ? 0 : type.ordinal();
					heo.Hash = base64Hash;
					heo.Format = geoloca;
					PhotoArray.add(heo);
				}
			}
		}
	}
	
	/**
	 * Same upsert rules as addPhotoEvidence, applied to SoundArray.
	 */
	public void addSoundEvidence(int index, String base64Hash, BioType type, String geoloca){
		synchronized(this){
			if(SoundArray == null)
				SoundArray = new ArrayList<HashEvidenceObj>();
			if(base64Hash == null)
				return;

			if(SoundArray.size() == 0){
				HashEvidenceObj heo = new HashEvidenceObj();
				heo.index = index;
				heo.BioType = type == null ? 0 : type.ordinal();
				heo.Hash = base64Hash;
				heo.Format = geoloca;
				SoundArray.add(heo);
			}else{
				boolean exist = false;
				for(HashEvidenceObj _heo : SoundArray){
					if(_heo.index == index){
						_heo.BioType = type == null ? 0 : type.ordinal();
						_heo.Hash = base64Hash;
						_heo.Format = geoloca;
						exist = true;
						break;
					}	
				}
				if(!exist){
					HashEvidenceObj heo = new HashEvidenceObj();
					heo.index = index;
					heo.BioType = type == null ? 0 : type.ordinal();
					heo.Hash = base64Hash;
					heo.Format = geoloca;
					SoundArray.add(heo);
				}
			}
		}
	}
	
	/**
	 * Same upsert rules as addPhotoEvidence, applied to VideoArray.
	 */
	public void addVideoEvidence(int index, String base64Hash, BioType type, String geoloca){
		synchronized(this){
			if(VideoArray == null)
				VideoArray = new ArrayList<HashEvidenceObj>();
			if(base64Hash == null)
				return;

			if(VideoArray.size() == 0){
				HashEvidenceObj heo = new HashEvidenceObj();
				heo.index = index;
				heo.BioType = type == null ? 0 : type.ordinal();
				heo.Hash = base64Hash;
				heo.Format = geoloca;
				VideoArray.add(heo);
			}else{
				boolean exist = false;
				for(HashEvidenceObj _heo : VideoArray){
					if(_heo.index == index){
						_heo.BioType = type == null ? 0 : type.ordinal();
						_heo.Hash = base64Hash;
						_heo.Format = geoloca;
						exist = true;
						break;
					}	
				}
				if(!exist){
					HashEvidenceObj heo = new HashEvidenceObj();
					heo.index = index;
					heo.BioType = type == null ? 0 : type.ordinal();
					heo.Hash = base64Hash;
					heo.Format = geoloca;
					VideoArray.add(heo);
				}
			}
		}
	}

}
