package dradenix.editor;

import java.util.List;

/**
 * 特定のクラスに対してスーパータイプの一覧を取得するインターフェース
 */
public interface SuperTypeListener
{
	/**
	 * 指定したクラス名の型のスーパータイプの一覧を返す
	 * @param className クラス名
	 * @return スーパータイプクラスの一覧
	 * @throws ClassNotFoundException クラスが見つからなかった場合
	 */
	List getSuperTypes(String className) throws ClassNotFoundException;
}
