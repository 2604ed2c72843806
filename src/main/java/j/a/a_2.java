package j.a;

/** {@link b_2#plant} 不能添加的树 */
final class a_2 implements logging.Tree {
}
