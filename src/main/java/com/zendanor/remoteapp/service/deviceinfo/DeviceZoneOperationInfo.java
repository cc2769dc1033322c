/*
 * Holds the operation capabilities parsed for one zone: a cursor, dock, quick-select and amplifier
 * element that are reused, plus lists of tuner, BD and CD operations created per indexed child
 * tag. During parsing, doStartElement reports which tags open a sub-element and createSubElement
 * supplies the object to fill; in merge mode an indexed entry is matched by its number instead of
 * being appended. Only when the Operation end tag arrives does doEndElement copy these objects
 * into the keyed maps, so the lookup methods return null before that point.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import com.zendanor.remoteapp.LogUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DeviceZoneOperationInfo extends AbstractElement {

	private List<OperationTuner> mTunerList = new LinkedList<OperationTuner>();
	private List<OperationBd> mBdList = new LinkedList<OperationBd>();
	private List<OperationCd> mCdList = new LinkedList<OperationCd>();
	private OperationCursor mCursor = new OperationCursor();
	private OperationDock mDock = new OperationDock();
	/**
	 * Keyed by function name and filled only in doEndElement, with the cursor and the amplifier.
	 */
	private Map<String, AbstractOperation> mOperations = new LinkedHashMap<String, AbstractOperation>();
	/**
	 * Keyed by each BD element's tag string; a later entry with the same string replaces an
	 * earlier one but keeps the first one's insertion position.
	 */
	private Map<String, OperationBd> mBdOperations = new LinkedHashMap<String, OperationBd>();
	private Map<String, OperationCd> mCdOperations = new LinkedHashMap<String, OperationCd>();
	private QuickSelect mQuickSelect = new QuickSelect();
	private Map<String, OperationTuner> mTunerOperations = new LinkedHashMap<String, OperationTuner>();
	private OperationAmplifier mOperationAmplifier = new OperationAmplifier();

	DeviceZoneOperationInfo() {
		super(ElementTag.Operation);
	}

	/**
	 * Operation情報取得
	 * @param key key
	 * @return Operation情報
	 */
	public AbstractOperation getOperation(String key) {
		return mOperations.get(key);
	}

	/**
	 * タグ名からOperation情報取得
	 * @param key key
	 * @return Operation情報
	 */
	public AbstractOperation getOperationByTag(String key) {
		// Checked in the fixed order BD, CD, tuner, dock, so a key present in several maps returns
		// the BD entry. Map lookups are case-sensitive while the dock comparison ignores case, and
		// the cursor, amplifier and quick select cannot be reached here.
		if(mBdOperations.containsKey(key)) {
			return mBdOperations.get(key);
		}
		else if(mCdOperations.containsKey(key)) {
			return mCdOperations.get(key);
		}
		else if(mTunerOperations.containsKey(key)) {
			return mTunerOperations.get(key);
		}
		else if(mDock.getElementTagString().equalsIgnoreCase(key)) {
			return mDock;
		}
		return null;
	}

	/**
	 * BDオペレーション情報取得
	 * @param key key
	 * @return BDオペレーション情報
	 */
	public AbstractOperation getBdOperation(String key) {
		return mBdOperations.get(key);
	}

	/**
	 * CDオペレーション情報取得
	 * @param key key
	 * @return CDオペレーション情報
	 */
	public AbstractOperation getCdOperation(String key) {
		return mCdOperations.get(key);
	}

	/**
	 * QuickSelectオペレーション情報取得
	 * @return QuickSelectオペレーション情報
	 */
	public QuickSelect getQuickSelect() {
		return mQuickSelect;
	}

	/**
	 * Tunerオペレーション情報取得
	 * @param key key
	 * @return Tunerオペレーション情報
	 */
	public AbstractOperation getTunerOperation(String key) {
		return mTunerOperations.get(key);
	}

	/**
	 * BDオペレーションが存在するかどうかを判断
	 * @return BDオペレーションが存在する：true / BDオペレーションが存在しない：false
	 */
	public boolean hasBdOperation() {
		// True only if at least one BD entry reports isControl; an empty map, or entries that all
		// have control off, gives false.
		if(mBdOperations.isEmpty()) {
			return false;
		}
		Set<Entry<String, OperationBd>> sets = mBdOperations.entrySet();
		for(Entry<String, OperationBd> bdOperation : sets) {
			if(bdOperation.getValue().isControl()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * CDオペレーションが存在するかどうかを判断
	 * @return CDオペレーションが存在する：true / CDオペレーションが存在しない：false
	 */
	public boolean hasCdOperation() {
		// Same rule as hasBdOperation, applied to the CD map.
		if(mCdOperations.isEmpty()) {
			return false;
		}
		Set<Entry<String, OperationCd>> sets = mCdOperations.entrySet();
		for(Entry<String, OperationCd> cdOperation : sets) {
			if(cdOperation.getValue().isControl()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		// The listed tags return false; they include each tag that createSubElement supplies an
		// object for, and every other tag returns true.
		switch(tag) {
			case Band:
			case BdOperation:
			case CdOperation:
			case Cursor:
			case DockOperation:
			case QuickSelect:
			case TunerOperation:
			case AmplifierOperation:
				return false;
			default:
				break;
		}
		return true;
	}

	@Override
	protected boolean doStartElement(ElementTag tag, int index) {
		LogUtil.v("currentTag=" + tag.name() + " idx=" + index);

		// For indexed occurrences the three list-backed operation tags return false here directly;
		// any other tag gets the same answer as the unindexed overload.
		switch(tag) {
			case BdOperation:
			case CdOperation:
			case TunerOperation:
				return false;
			default:
				break;
		}
		return doStartElement(tag);
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		switch(tag) {
			case Operation:
				// Runs after the whole Operation block is read, so each tuner, BD and CD created
				// meanwhile is indexed; running it again after a merge puts the same objects back
				// under their existing keys.
				mOperations.put(mCursor.getFunctionName(), mCursor);
				mOperations.put(mOperationAmplifier.getFunctionName(), mOperationAmplifier);

				for(OperationTuner tuner : mTunerList) {
					mTunerOperations.put(tuner.getElementTagString(), tuner);
				}
				for(OperationBd bd : mBdList) {
					mBdOperations.put(bd.getElementTagString(), bd);
				}
				for(OperationCd cd : mCdList) {
					mCdOperations.put(cd.getElementTagString(), cd);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void setMergeMode(boolean mergeMode) {
		// Passes the flag to the quick select, the cursor, each listed tuner, BD and CD, and the
		// dock before storing it on this element, which createSubElement then reads through
		// isMergeMode.
		mQuickSelect.setMergeMode(mergeMode);
		mCursor.setMergeMode(mergeMode);
		for(OperationTuner tuner : mTunerList) {
			tuner.setMergeMode(mergeMode);
		}
		for(OperationBd bd : mBdList) {
			bd.setMergeMode(mergeMode);
		}
		for(OperationCd cd : mCdList) {
			cd.setMergeMode(mergeMode);
		}
		mDock.setMergeMode(mergeMode);
		super.setMergeMode(mergeMode);
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag) {
		AbstractElement element = null;
		switch(tag) {
			case QuickSelect:
				element = mQuickSelect;
				break;
			case Cursor:
				element = mCursor;
				break;
			case TunerOperation:
			case BdOperation:
			case CdOperation:
				// An unindexed list-backed tag is treated as index 0, so in merge mode it matches
				// the existing entry numbered 0.
				element = createSubElement(tag, 0);
				break;
			case DockOperation:
				element = mDock;
				break;
			case AmplifierOperation:
				element = mOperationAmplifier;
				break;
			default:
				break;
		}
		return element;
	}

	@Override
	public AbstractElement createSubElement(ElementTag tag, int index) {
		AbstractOperation element = null;
		switch(tag) {
			case TunerOperation:
				// Outside merge mode each call appends a new tuner even if one with this index
				// exists; in merge mode the list is searched by number first. Example: in merge
				// mode with tuners numbered 0 and 1, index 1 returns the existing tuner while
				// index 2 creates and appends a new one.
				if(!isMergeMode()) {
					element = new OperationTuner(index);
					mTunerList.add((OperationTuner)element);
				}
				else {
					for(OperationTuner tuner : mTunerList) {
						if(tuner.getNumber() == index) {
							element = tuner;
							break;
						}
					}
					if(element == null) {
						element = new OperationTuner(index);
						mTunerList.add((OperationTuner)element);
					}
				}
				break;
			// Same create-or-reuse rule as the tuner case, over the BD list.
			case BdOperation:
				if(!isMergeMode()) {
					element = new OperationBd(index);
					mBdList.add((OperationBd)element);
				}
				else {
					for(OperationBd bd : mBdList) {
						if(bd.getNumber() == index) {
							element = bd;
							break;
						}
					}
					if(element == null) {
						element = new OperationBd(index);
						mBdList.add((OperationBd)element);
					}
				}
				break;
			// Same rule again, over the CD list.
			case CdOperation:
				if(!isMergeMode()) {
					element = new OperationCd(index);
					mCdList.add((OperationCd)element);
				}
				else {
					for(OperationCd cd : mCdList) {
						if(cd.getNumber() == index) {
							element = cd;
							break;
						}
					}
					if(element == null) {
						element = new OperationCd(index);
						mCdList.add((OperationCd)element);
					}
				}
				break;
			default:
				break;
		}
		// Null for any tag other than the three list-backed operation tags.
		return element;
	}
}
