/*
 * Turns arrays, strings, int pairs and string maps into mixed longs, ints, printable strings,
 * bucket counts, keyed maps and split pieces. Each method walks its input through a few int
 * registers (mostly h, k and m), updating them with shifts, rotations, multiplications and XOR.
 * Every method starts from or folds in the public state field, and none of them writes it. For an
 * unchanged state, results are repeatable apart from the MixHasher call in mixIntWithHelper.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 cells, and null arrays,
 * strings and maps count as empty. The methods never call one another, so no call order is needed.
 */
package app.hash121;

import app.hash16.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Varied hash systems producing longs, maps, strings, and mixed outputs.
 */
public final class HashMixer8 {
    /**
     * Shared mixing input for every method below. It starts at 972816 and no method assigns it, so
     * changing it from outside shifts every result at once.
     */
    public int state = 972816;
    /**
     * Fixed when the object is built. Inside hashStringSeeded, the parameter of the same name
     * hides this field.
     */
    public final long seed;

    /**
     * Every fresh instance gets this same seed and the same starting state.
     */
    public HashMixer8() { seed = 252813871L; }

    /**
     * Folds each long into lo (high half XOR low half) and reads the first 32 elements from index
     * n - 1 down to 0. The four inner rounds update m with the current k, but k is then replaced
     * by m - lo + h * h, so only that value reaches the next element. The high 32 bits hold
     * (rotateLeft(k, 31) + m) ^ h and the low 32 bits hold k as unsigned. Null or empty input
     * returns the packing of the starting registers.
     */
    public long hashLongs(long[] data) { int h = state; int k = 252814244; int m = Integer.reverseBytes(h) ^ 0xf11a3a4; int n = data == null ? 0 : Math.min(data.length, 32); for (int i = 0; i < n; i++) { long v = data[n - 1 - i]; int lo = (int) (v ^ v >>> 32); int t = h + ((h + m) * 49 ^ h * k); int d = m + m; h = t ^ (t >> (k & 31)) - d; int u = m + (h + h + d * 721); if ((Integer.highestOneBit(lo) ^ u) > k) { m = u ^ u * lo + (Integer.reverseBytes(lo) ^ k); h -= m >> (lo & 31); } else { m = (u | h) ^ h & 4; } for (int j = 0; j < 4; j++) { m ^= h - lo - ((state | k) ^ k & 0x40); k = k & 0x232 ^ (k | k); } k = m - lo + h * h; } return (long) (Integer.rotateLeft(k, 31) + m ^ h) << 32 ^ k & 0xffffffffL; }
    /**
     * Emits one character per input character, so the output length is min(length, 64). Each
     * output char is six mixed bits plus 32, giving codes 32 to 95, space through underscore. The
     * selector (m + k) & 3 has four values, and values 2 and 3 share the last branch. Because h, k
     * and m carry over, each output char depends on every earlier input char.
     */
    public String mixString(String text) { int h = state; int k = 252813987; int m = Integer.reverse(h) ^ 0xf11a2a3; String input = text == null ? "" : text; int maxLen = Math.min(input.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = input.charAt(i); for (int j = 2; j > 0; j--) { if ((Integer.reverseBytes(state) ^ k) < j) { k += m + c; } else { m ^= h >>> (k & 31); } } m = m - h ^ Integer.rotateRight(h, c & 31); int t = state ^ m; int sel = m + k & 3; if (sel == 0) { k ^= (m + t) * 41; } else if (sel == 1) { k ^= k * t; } else { t ^= (c + k) * 955 - (Integer.reverseBytes(t) ^ m); } h = t ^ (state ^ m) + (t + m); sb.append((char) (((Integer.rotateLeft(k, 7) ^ h ^ m) & 63) + 32)); } return sb.toString(); }
    /**
     * Walks the first 64 characters from the last back to the first. Each character adds 1 to 4,
     * that is (m & 3) + 1, to one of 14 counters, so the counts sum to between maxLen and 4 ×
     * maxLen. Masking with 0x7fffffff before % 14 keeps the index in 0..13 even when the mixed
     * value is negative.
     */
    public int[] charBuckets14(String input) { int h = state; int k = 252814373; int m = Integer.reverseBytes(h) ^ 0xf11a425; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); int[] buckets = new int[14]; for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); h ^= h - m; k -= k - state - (h - h); h += (m ^ k) + (h + m) * 625; k ^= ((h | m) ^ h & 0x1a4) - (k - k); for (int j = 0; j < 2; j++) { k += ((h | m) ^ h & 0x3dd) >= 29 ? (k << (k & 31)) + m * k : k + m; } m ^= Integer.rotateLeft(m, c & 31) + (m >> (h & 31)); buckets[((Integer.rotateLeft(k, 17) ^ h ^ m) & 0x7fffffff) % 14] += (m & 3) + 1; } return buckets; }
    /**
     * Hashes at most 16 rows and 16 columns per row and skips null rows, so jagged arrays are
     * fine. Each row is read from its last kept column back to column 0. Every cell runs three
     * rounds that fold v into k and t before h is rebuilt. The result holds rotateLeft(k, 10) ^ h
     * ^ m in the high half and k as unsigned in the low half.
     */
    public long hashMatrix(int[][] matrix) { int h = state; int k = 252814774; int m = Integer.reverseBytes(h) ^ 0xf11a5b6; int rows = matrix == null ? 0 : Math.min(matrix.length, 16); for (int r = 0; r < rows; r++) { int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16); for (int c = 0; c < cols; c++) { int v = matrix[r][cols - 1 - c]; int t = h + k * h; m += t + k; for (int i = 0; i < 3; i++) { k = (k + t) * 713 + ((m | v) ^ m & 0x26b); t -= (Integer.reverse(m) ^ k) - (Integer.bitCount(state) ^ t); } k = (k ^ ((t | state) ^ t & 0x1f3)) + (Integer.reverse(state) ^ t); h = t + ((state ^ k) - Integer.rotateRight(t, k & 31)); } } return (long) (Integer.rotateLeft(k, 10) ^ h ^ m) << 32 ^ k & 0xffffffffL; }
    /**
     * b enters only through the starting value b ^ a ^ state. a is mixed in again through
     * reverse(a), the subtractions and the rotation amount a & 31, so swapping the two arguments
     * can change the result.
     */
    public int mixPair(int a, int b) { int h = b ^ a ^ state; int k = (Integer.reverseBytes(h) ^ 0xf11a45c) - ((h | a) ^ h & 0x1d6); int z = 252814428 - ((state + k) * 277 ^ 0xf11a414); int w = k ^ (k + h) * 345 - k * k; for (int j = 2; j > 0; j--) { if (((state | w) ^ w & 0x28f) > 23) { h ^= w - w; } else { h = (h + j) * 323; } } int p = z ^ (Integer.reverse(a) ^ h) + (h + w) * 503; int q = Integer.rotateLeft(p, state & 31) - Integer.rotateRight(w, a & 31); for (int j = 0; j < 2; j++) { if (((q | w) ^ q & 0xd) < p) { p += q - a + (p - a); } else { p -= (w | p) ^ w & 0x2ba; } } return Integer.rotateLeft(p, 29) - w ^ q; }
    /**
     * Scans the first 32 elements in order and records i whenever a value built from data[i] and
     * all earlier elements (through h and k) equals target. Later matches overwrite earlier ones,
     * so the method returns the last matching index, or -1 when nothing matches or data is null.
     * The test compares this derived value, not data[i] itself, with target.
     */
    public int findLastMatch(int[] data, int target) { int h = state ^ target; int k = 0xf11a269 ^ Integer.reverse(h); int n = data == null ? 0 : Math.min(data.length, 32); int found = -1; for (int i = 0; i < n; i++) { int v = data[i]; int t = (Integer.reverseBytes(v) ^ h) - (h + v); k ^= k + t; for (int j = 0; j < 2; j++) { k += k + v; h += Integer.rotateRight(t, h & 31); } int u = t - (k + t); for (int j = 3; j >= 0; j--) { if (Integer.rotateLeft(k, j & 31) >= j) { u ^= (u << (k & 31)) - (k ^ h); } else { u = k ^ state; } } h -= (u << (u & 31)) + (k << (k & 31)); if ((Integer.rotateLeft(u, 11) ^ h ^ k) == target) { found = i; } } return found; }
    /**
     * state + h != h holds exactly when state is nonzero, since under wrapping addition only zero
     * leaves h unchanged. With the default state, all four rounds take the (m + k) * 977 branch.
     * Earlier, m is set three times to h shifted by the previous m's low five bits.
     */
    public int combineInts(int a, int b) { int h = b ^ a ^ state; int k = 252814155; int m = Integer.bitCount(h) ^ 0xf11a34b; for (int i = 0; i < 3; i++) { m = h << (m & 31); } for (int i = 0; i < 4; i++) { k ^= state + h != h ? (m + k) * 977 : Integer.reverse(m); } int y = h + a; int z = k - (k >> (k & 31)); int w = a + y + (z + y) * 195 ^ y; return w ^ Integer.rotateLeft(z, 8) ^ w >>> (m & 31); }
    /**
     * Counts up to 32 items by key: the trimmed item (null becomes empty) followed by the hex of a
     * value in 0..31, one or two digits such as "7" or "1f". The suffix comes from h and k, which
     * evolve from state and position only, so equal text at different positions can land under
     * different keys. Keys stay in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) { int h = state; int k = Integer.reverseBytes(h) ^ 0xf11a2b8; int n = items == null ? 0 : Math.min(items.length, 32); Map<String, Integer> out = new LinkedHashMap<>(); for (int i = 0; i < n; i++) { String raw = items[i]; if (raw != null) { raw.hashCode(); } int t = k + Integer.rotateRight(k, 24); int u = 252814008 + h + (h >> (state & 31)); int w = t + (t >>> (u & 31) ^ 0x93dd6440); h = w * u ^ (state + 252814008) * 129 ^ u; k = w - (252814008 << (w & 31)); for (int j = 0; j < 2; j++) { k += Integer.reverse(state) ^ 0x41784ca8; h -= state + 252814008; } String item = raw == null ? "" : raw.trim(); String key = item + Integer.toHexString((Integer.rotateLeft(252814008, 4) - k ^ h) & 31); Integer old = out.get(key); out.put(key, old == null ? 1 : old.intValue() + 1); } return out; }
    /**
     * Copies entries in the source map's iteration order into a new insertion-ordered map. Each
     * key becomes prefix + String.valueOf(key) + the hex of a mixed int, one to eight digits
     * without leading zeros. Null keys and values become "null", and a null prefix counts as
     * empty. The suffix comes from state and the registers carried between entries, not from the
     * key text. A repeated generated key overwrites the earlier entry.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) { int h = state; int k = 252814120; int m = Integer.reverse(h) ^ 0xf11a328; Map<String, String> out = new LinkedHashMap<>(); if (values == null) return out; String p = prefix == null ? "" : prefix; for (Map.Entry<String, String> entry : values.entrySet()) { String key = String.valueOf(entry.getKey()); int t = k - k - (m - state); int u = m + (Integer.rotateRight(m, state & 31) - (t - m)); for (int i = 0; i < 3; i++) { if ((u ^ h) <= i) { h *= state; } else { t ^= (Integer.reverse(t) ^ t) - (u << (u & 31)); } } for (int j = 2; j > 0; j--) { if (u - j >= j) { h = Integer.rotateRight(u, t & 31) - (h & 0xaa ^ (h | h)); } else { u ^= u + h; } } h = (u | u) ^ u & 0x70; k = t - (h - state - (h << (state & 31))); m = Integer.rotateLeft(h, k & 31); out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 2) + m ^ h), String.valueOf(entry.getValue())); } return out; }
    /**
     * Keys follow the same layout as prefixKeys, but the key's hashCode km feeds the mix. It
     * enters through u when rotateRight(m, k & 31) differs from k, and through the rotation when
     * sel is 1. The first update reduces to m = m ^ (m - k), because subtraction binds tighter
     * than XOR and m ^ m is zero.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> values, String prefix) { int h = state; int k = 252814092; int m = Integer.reverse(h) ^ 0xf11a30c; Map<String, String> out = new LinkedHashMap<>(); if (values == null) return out; String p = prefix == null ? "" : prefix; for (Map.Entry<String, String> entry : values.entrySet()) { String key = String.valueOf(entry.getKey()); int km = key.hashCode(); m ^= m ^ m ^ m - k; int t; if (Integer.rotateRight(m, k & 31) != k) { int u = h - (((state | m) ^ m & 0x46) + (m + km)); t = u ^ ((k | u) ^ k & 0x235); } else { t = h - (k - m); } k ^= Integer.reverse(state) ^ m; int w = t + (k - m ^ ((m | t) ^ m & 0x1f7)); h = w + ((w << (m & 31)) - (w + state)); int sel = ((m | state) ^ m & 0x3bf) & 3; if (sel == 0) { h += k >> (k & 31); } else if (sel == 1) { m ^= Integer.rotateLeft(m, km & 31); } else if (sel == 2) { m += (k + k) * 441 + (m >> (state & 31)); } else { m = Integer.rotateLeft(m, k & 31); } out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 18) ^ h ^ m), String.valueOf(entry.getValue())); } return out; }
    /**
     * The bucket index comes from k, which evolves from state, h and m alone. The counts therefore
     * depend on how many characters there are (up to 64), not on which characters they are. h and
     * m do not change inside the loop, so every character adds the same (m & 3) + 1.
     */
    public int[] charBuckets6(String input) { int h = state; int k = 252814517; int m = Integer.reverseBytes(h) ^ 0xf11a4b5; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); int[] buckets = new int[6]; for (int i = 0; i < maxLen; i++) { text.charAt(i); int t = k + (k - m + (state + h) * 819); for (int j = 0; j < 2; j++) { t += state * h + (h + m) * 589; } k = t - (h + m) * 185 ^ (state + m) * 415 + (h - h); buckets[((Integer.rotateLeft(k, 27) - m ^ h) & 0x7fffffff) % 6] += (m & 3) + 1; } return buckets; }
    /**
     * t * t can overflow into the sign bit, so either branch can run. The four rounds XOR t with
     * the constant rotated by t's own low five bits. The result is (v * v) ^ (rotateLeft(v, 21) -
     * w).
     */
    public int mixInt(int x) { int h = x ^ state; int k = Integer.reverseBytes(h) ^ 0xf11a367; int t = h + ((k + state) * 239 - (252814183 - state)); int u = k ^ t << (k & 31); for (int i = 0; i < 4; i++) { t ^= Integer.rotateLeft(252814183, t & 31); } int w = u + ((u | t) ^ u & 0x33f); int v = 252814183 + (t - 252814183 + (252814183 + t) * 313); if (t * t >= 0) { w += t; } else { v ^= ((t | w) ^ t & 0x2ae) - (v + v) * 705; } return v * v ^ Integer.rotateLeft(v, 21) - w; }
    /**
     * Reads the first 64 characters from last to first and appends each one, so every piece is a
     * reversed run and the joined pieces spell the kept text backwards. A piece closes after a
     * character whose mixed value has bits 0 and 2 both clear, and any remainder becomes the last
     * piece. Null or empty input gives an empty array.
     */
    public String[] splitByMask(String input) { int h = state; int k = 252814073; int m = Integer.bitCount(h) ^ 0xf11a2f9; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); int t = m - (k + h) * 353; int sh = h & 31; int u = t - Integer.rotateRight(t, sh) + (k - c); Integer.highestOneBit(h); for (int j = 0; j < 3; j++) { k ^= u - k ^ h >>> sh; } h = (h + h) * 213; m = u - (k + state != 20 ? (Integer.reverse(k) ^ h) + (state ^ k) : Integer.rotateLeft(h, state & 31) ^ k); sb.append(c); if (((Integer.rotateLeft(k, 14) - m ^ h) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); } } if (sb.length() > 0) out.add(sb.toString()); return out.toArray(new String[out.size()]); }
    /**
     * Adds (v & 0xff) + 1 and (y & 0xff) + 1, each from 1 to 256, to |a| and |b| taken as longs.
     * Both operands are therefore at least 1, Integer.MIN_VALUE cannot overflow, and the gcd loop
     * always ends; for example, 12 and 18 reduce to 6. The final int is sign-extended before the
     * XOR, so it flips either all or none of the gcd's high 32 bits.
     */
    public long hashPairLong(int a, int b) { int h = a ^ b ^ state; int k = Integer.bitCount(h) ^ 0xf11a250; int z = state + h; int u = Integer.highestOneBit(k) ^ 0xf11a250 ^ z; int v = Integer.rotateLeft(u, state & 31) - (Integer.highestOneBit(h) ^ u); for (int j = 1; j >= 0; j--) { if (v * v <= j) { v += Integer.rotateLeft(u, v & 31); } else { u += u >>> (v & 31); } } for (int i = 0; i < 4; i++) { int w = v + 252813904; int q = u ^ w * 965 + w; u = q - v * q; } int y = 252813904 - (u - v); long ax = Math.abs((long) a) + (v & 0xff) + 1L, bx = Math.abs((long) b) + (y & 0xff) + 1L; /* Euclid's gcd */ while (bx != 0L) { long tmp = ax % bx; ax = bx; bx = tmp; } return ax ^ (Integer.rotateLeft(y, 17) ^ v ^ u); }
    /**
     * Produces one character in codes 32 to 95 per input character, up to 64 characters. Each step
     * folds c into k, updates m from h shifted by k & 31 unless k is zero, then subtracts terms
     * built from the four op values (including c + k) from k in turn.
     */
    public String scrambleString(String input) { int h = state; int k = 252813946; int m = Integer.bitCount(h) ^ 0xf11a27a; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = text.charAt(i); k ^= (k + m) * 595 + ((k | c) ^ k & 0x7e); for (int j = 0; j < 3; j++) { if (m - m == k) { k -= k ^ k; } else { m += (h << (k & 31)) - m * j; } } int[] op = new int[4]; int t = h - (m + h); h = t ^ t * k; op[0] = h ^ k; op[1] = k - k; op[2] = m * m; op[3] = c + k; for (int j = 0; j < op.length; j++) { k -= (h + h) * 353 ^ op[j] + m; } sb.append((char) (((Integer.rotateLeft(k, 6) + m ^ h) & 63) + 32)); } return sb.toString(); }
    /**
     * Walks the first 64 characters from the end and picks one of four h or k updates from (h ^ m)
     * & 3. It then folds c into m and k. The masked % 13 keeps the index in 0..12, and each
     * character adds 1 to 4 to its bucket.
     */
    public int[] charBuckets13(String input) { int h = state; int k = 252814710; int m = Integer.reverseBytes(h) ^ 0xf11a576; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); int[] buckets = new int[13]; for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); int t = h ^ m; int sel = t & 3; if (sel == 0) { h += k >> (c & 31); } else if (sel == 1) { k += (h | h) ^ h & 0x22; } else if (sel == 2) { h = m - k; } else { h -= (m + k) * 67 + t; } int r = Integer.rotateLeft(m, m & 31); h = Integer.rotateLeft(k, r & 31) - (h ^ r); m = r + (c ^ k); k ^= k * m; buckets[((Integer.rotateLeft(k, 31) ^ h ^ m) & 0x7fffffff) % 13] += (m & 3) + 1; } return buckets; }
    /**
     * Takes ragged input like hashMatrix: at most 16 rows and 16 columns per row, null rows
     * skipped, each row read from its end. The cell value v enters only as the rotation v & 31
     * applied to mix, so only its low five bits affect the result.
     */
    public long hashJagged(int[][] rows) { int h = state; int k = 252814335; int m = Integer.reverseBytes(h) ^ 0xf11a3ff; int rowCount = rows == null ? 0 : Math.min(rows.length, 16); for (int i = 0; i < rowCount; i++) { int[] row = rows[i]; if (row == null) continue; int cols = Math.min(row.length, 16); for (int j = 0; j < cols; j++) { int v = rows[i][cols - 1 - j]; for (int z = 0; z < 3; z++) { k -= k << (h & 31); } int t = h - (h + m); int sel = k + m & 3; int u; if (sel == 0) { u = m + ((Integer.reverse(k) ^ t) - ((m | k) ^ m & 0x255)); } else if (sel == 1) { u = m - (Integer.reverse(m) ^ t); } else { u = m + (m * t + (state + t)); } int w = u + ((t + k) * 939 ^ t * state); int mix = w ^ (Integer.lowestOneBit(state) ^ w); int y = Integer.reverse(t) ^ k; m = Integer.rotateRight(mix, v & 31) + y; h = t - (((t | t) ^ t & 0x240) + (state + k)); } } return (long) (Integer.rotateLeft(k, 20) - m ^ h) << 32 ^ k & 0xffffffffL; }
    /**
     * The output has min(length, 64) characters in codes 32 to 95. h and k evolve from state and
     * the step count alone, so any two strings of equal kept length produce the same output.
     */
    public String scrambleChars(String input) { int h = state; int k = Integer.reverseBytes(h) ^ 0xf11a3c9; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { text.charAt(maxLen - 1 - i); int t = k ^ ((h | 0xf11a3c9) ^ h & 0x1c9); int u = t ^ ((t | 1) ^ t & 0x177); k = u ^ u + state; h = (h ^ t ^ (h + t) * 313 ^ k << (state & 31)) - (252814281 + k); sb.append((char) (((Integer.rotateLeft(252814281, 23) ^ h ^ k) & 63) + 32)); } return sb.toString(); }
    /**
     * out[i] is out[i - 1] plus element i's packed value, with rotateLeft(k, 20) + m ^ h in the
     * high half and k as unsigned in the low half. The long addition wraps on overflow. When the
     * 0x34c test equals 24, m is also XORed with its own square.
     */
    public long[] cumulativeHashes(int[] data) { int h = state; int k = 252813936; int m = Integer.reverseBytes(h) ^ 0xf11a270; int n = data == null ? 0 : Math.min(data.length, 32); long[] out = new long[n]; long z = 0L; for (int i = 0; i < n; i++) { int v = data[i]; int t = m - (m ^ v); m = t ^ ((t | k) ^ t & 0x260) - ((k | h) ^ k & 0x157); int u; if (((h | m) ^ h & 0x34c) == 24) { u = h + (((m | v) ^ m & 0x258) - (k + k)); m ^= m * m; } else { u = h + (k - h); } k += k * v + Integer.rotateLeft(m, v & 31); h = u ^ m * k - (k - k); z += (long) (Integer.rotateLeft(k, 20) + m ^ h) << 32 ^ k & 0xffffffffL; out[i] = z; } return out; }
    /**
     * Reads the first 32 elements from index n - 1 down to 0. lo enters only at the end of each
     * step, through m's update and the rotation by lo & 31. The test (w + state) * 5 <= 19 uses a
     * wrapping product, so large values can fall on either side.
     */
    public long hashLongsReverse(long[] data) { int h = state; int k = 252814866; int m = Integer.reverse(h) ^ 0xf11a612; int n = data == null ? 0 : Math.min(data.length, 32); for (int i = 0; i < n; i++) { long v = data[n - 1 - i]; int lo = (int) (v ^ v >>> 32); k -= (Integer.highestOneBit(h) ^ m) + (Integer.reverse(m) ^ h); int t = m - (Integer.lowestOneBit(h) ^ m); for (int j = 0; j < 2; j++) { if (Integer.rotateRight(h, k & 31) <= h) { k = (k + t) * 187; } else { int u = k + h; t = u - u * 37; } } int w = k - h - (k << (state & 31)); if ((w + state) * 5 <= 19) { w ^= h - w; k += state * k + k * w; } else { h -= h << (h & 31); } m = w + ((h ^ lo) + Integer.rotateRight(w, lo & 31)); } return (long) (Integer.rotateLeft(k, 19) - m ^ h) << 32 ^ k & 0xffffffffL; }
    /**
     * Each key is the trimmed item plus the hex of a value in 0..31. That value comes from the
     * item's hashCode v (0 for null) and from h, k and m carried over from earlier items, so equal
     * items need not share a key. Counts start at 1 and keys stay in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) { int h = state; int k = 252814099; int m = Integer.reverseBytes(h) ^ 0xf11a313; int n = items == null ? 0 : Math.min(items.length, 32); Map<String, Integer> out = new LinkedHashMap<>(); for (int i = 0; i < n; i++) { String raw = items[i]; int v = raw == null ? 0 : raw.hashCode(); int t = h - (m + v) * 115; for (int j = 0; j < 4; j++) { k -= (t + k) * 379 + Integer.rotateLeft(m, v & 31); m ^= (t | m) ^ t & 0x244 ^ ((k | k) ^ k & 0x24e); } h = t + (t - m); if ((Integer.reverse(k) ^ m) != m) { m = m + k ^ k * k; } else { h ^= (v + h) * 73 ^ state + m; } m += k - h; String word = raw == null ? "" : raw.trim(); String key = word + Integer.toHexString((Integer.rotateLeft(k, 23) - m ^ h) & 31); Integer old = out.get(key); out.put(key, old == null ? 1 : old.intValue() + 1); } return out; }
    /**
     * Reads the first 64 characters in order, so joining the pieces restores the kept text.
     * lowestOneBit(0) is 0, which makes the first test simply t != h. A piece closes after a
     * character whose mixed value has its low two bits clear.
     */
    public List<String> splitWords(String input) { int h = state; int k = 0xf11a5dc ^ Integer.reverseBytes(h); String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = text.charAt(i); int t = (h + k) * 935; if ((Integer.lowestOneBit(0) ^ t) != h) { t -= (state | k) ^ k & 0x2a0; } else { k += t - t - (t << (state & 31)); } for (int j = 0; j < 3; j++) { int u = t + (h * c - (Integer.lowestOneBit(t) ^ k)); t = u + (Integer.rotateLeft(u, j & 31) + (k + u) * 387); } int w = t + ((h ^ c) - (t + t)); int x = Integer.reverseBytes(k) ^ h; k += x - (k - state); h ^= h >>> (state & 31); sb.append(c); if (((Integer.rotateLeft(w ^ (w >>> (w & 31) ^ w + h), 19) ^ h ^ k) & 3) == 0) { out.add(sb.toString()); sb.setLength(0); } } if (sb.length() > 0) out.add(sb.toString()); return out; }
    /**
     * Uses the same gcd scheme as hashPairLong; both operands are at least 1, so the loop ends. k
     * is fixed inside the first loop, so all four rounds take the same branch. z stays as it is
     * when rotating h by k & 31 leaves h unchanged (for example when h is 0 or -1); otherwise z
     * becomes (k + k) * 913.
     */
    public long gcdHash(int a, int b) { int h = a ^ b ^ state; int k = 0xf11a4aa ^ Integer.reverse(h); int z = h - ((h + a) * 653 + state * h); for (int i = 0; i < 4; i++) { if (Integer.rotateRight(h, k & 31) == h) { int t = z + k; z -= t - t; } else { z = (k + k) * 913; } } int u = h ^ (Integer.rotateLeft(h, h & 31) ^ z + z); int w = u + u; int r; if (w * 357 <= u) { r = k + (u - z ^ u - state); z ^= (state + r) * 555; } else { r = k + w; } long x = Math.abs((long) a) + (u & 0xff) + 1L, y = Math.abs((long) b) + (z & 0xff) + 1L; /* Euclid's gcd */ while (y != 0L) { long tmp = x % y; x = y; y = tmp; } return x ^ (u ^ Integer.rotateLeft(z, 1) ^ r); }
    /**
     * Also reads from index n - 1 down to 0. lo enters only as the shift lo & 31 in the branch
     * taken when k * state > w. When that test fails, the element's value does not affect the
     * step.
     */
    public long hashLongsForward(long[] data) { int h = state; int k = 252814135; int m = Integer.reverse(h) ^ 0xf11a337; int n = data == null ? 0 : Math.min(data.length, 32); for (int i = 0; i < n; i++) { long v = data[n - 1 - i]; int lo = (int) (v ^ v >>> 32); int t = k - (k << (state & 31) ^ (m + m) * 427); for (int j = 0; j < 4; j++) { if (m >>> (t & 31) >= 13) { m += h * h ^ m - h; } else { h ^= (t | t) ^ t & 0x3c6; } } k = t + (h + h) * 551; int u = h ^ (m - state ^ (k + m) * 215); h = u ^ u - m + (m - k); int w = m - (h ^ k); if (k * state > w) { m = w - (state * w - (w << (lo & 31))); k += m - m; } else { m = w + (state + k + h * w); } } return (long) (Integer.rotateLeft(k, 20) + m ^ h) << 32 ^ k & 0xffffffffL; }
    /**
     * x reaches the mix only through c, the result of scrambleInt on a new MixHasher. c seeds h
     * together with state and sets the rotation amount for u. The result rotates p ^ (p << (q &
     * 31)) left by 5 and XORs in t and q.
     */
    public int mixIntWithHelper(int x) { int[] op = new int[4]; MixHasher helper = new MixHasher(); int c = helper.scrambleInt(x); int h = state ^ c; int k = Integer.bitCount(h) ^ 0xf11a4e6; int t = h + state * k; int sh = t & 31; int u = 252814566 - ((252814566 >> sh) + Integer.rotateLeft(t, c & 31)); int w = k + (Integer.rotateLeft(u, sh) ^ t * u); op[0] = w - t; op[1] = t - t; op[2] = (u + state) * 947; op[3] = Integer.lowestOneBit(t) ^ w; for (int i = 0; i < 4; i++) { int value = op[i]; } int p = ((c | t) ^ t & 0x132) + Integer.rotateLeft(t, state & 31); int q = w ^ (state + w ^ p); return Integer.rotateLeft(p ^ p << (q & 31), 5) ^ t ^ q; }
    /**
     * Reads the first 64 characters in order into 15 buckets. w works out to h + c, so each
     * character's weight (w & 3) + 1 depends on the low two bits of h + c. The three k rounds also
     * fold in w shifted right, without sign, by c & 31.
     */
    public int[] charBuckets15(String input) { int h = state; Integer.bitCount(h); String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); int[] buckets = new int[15]; int k = 252814090; for (int i = 0; i < maxLen; i++) { char c = text.charAt(i); for (int j = 3; j >= 0; j--) { h ^= k ^ j; } int t = k ^ ((h | h) ^ h & 0x7b); int u = t - (t - c - (t + h) * 833); int w = h + c + (u - u); k = u + (Integer.reverseBytes(h) ^ u); for (int j = 0; j < 3; j++) { k = ((k | h) ^ h & 0xc7) + (w >>> (c & 31)) + state + (h >> (h & 31)); } buckets[((Integer.rotateLeft(k, 4) - w ^ h) & 0x7fffffff) % 15] += (w & 3) + 1; } return buckets; }
    /**
     * h starts from the seed argument XOR state, and the characters are read from last to first. r
     * is m rotated by the character's low five bits and drives the selector r * c & 3, where
     * values 2 and 3 share the last branch. A null or empty string returns a value set by seed and
     * state alone.
     */
    public int hashStringSeeded(String input, int seed) { int h = seed ^ state; int k = 252814803; int m = Integer.reverseBytes(h) ^ 0xf11a5d3; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); int r = Integer.rotateLeft(m, c & 31); k = k + (h >> (r & 31)) - ((r ^ state) + (r ^ h)); int sel = r * c & 3; if (sel == 0) { h += r * state - (Integer.highestOneBit(state) ^ k); } else if (sel == 1) { h = (k + k) * 825; h += c ^ r; } else { k -= Integer.rotateRight(r, k & 31) - (Integer.highestOneBit(h) ^ h); } m = r ^ ((h | r) ^ h & 0x56); } return Integer.rotateLeft(k, 20) ^ h ^ m; }
    /**
     * Returns a new array holding the first 32 values. Each is multiplied by a factor from 1 to
     * 128 and divided by |m| + 1, which is at least 1. NaN stays NaN and zero stays zero. Only the
     * low 32 bits of each value's IEEE bit pattern enter the mix.
     */
    public double[] scaleDoubles(double[] values) { int h = state; int k = 252814455; int m = Integer.bitCount(h) ^ 0xf11a477; int n = values == null ? 0 : Math.min(values.length, 32); double[] out = new double[n]; for (int i = 0; i < n; i++) { int v = (int) Double.doubleToLongBits(values[i]); h ^= h + h; k ^= v ^ h; m ^= (Integer.highestOneBit(m) ^ m) - (m >> (m & 31)); for (int j = 3; j > 0; j--) { if ((Integer.reverse(state) ^ m) != j) { h = Integer.rotateRight(k, state & 31); } else { m -= h ^ k ^ h + m; } } out[i] = values[i] * (((Integer.rotateLeft(k, 8) ^ h ^ m) & 127) + 1.0) / (Math.abs((double) m) + 1.0); } return out; }
    /**
     * x enters through bitCount(state ^ x) and through the product k * x in the result. The first
     * loop lowers k by 60 four times, 240 in total, before three rounds of (k & 0x14b) ^ (k |
     * constant).
     */
    public int mixSingle(int x) { int k = Integer.bitCount(state ^ x) ^ 0xf11a3b6; for (int i = 0; i < 4; i++) { k -= 60; Integer.lowestOneBit(252814262); } for (int i = 0; i < 3; i++) { k = k & 0x14b ^ (k | 0xf11a3b6); } int t = 252814262 >> (state & 31); return Integer.rotateLeft(0xf11a3b6 ^ (252814262 + t ^ t + t), 9) - (t - state + k * x) ^ t; }
    /**
     * Reads characters from last to first, so each piece is a reversed run. A piece closes
     * whenever (rotateLeft(k, 12) - m) ^ h is even, and leftover characters form the last piece.
     */
    public List<String> splitOnParity(String input) { int h = state; int k = 252814544; int m = Integer.bitCount(h) ^ 0xf11a4d0; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); for (int j = 0; j < 3; j++) { m += (h ^ c) - (k ^ k); k ^= (m | h) ^ m & 0x2c0 ^ (Integer.reverse(k) ^ k); } int t = (m | k) ^ k & 0x38a; int u = t + k; h += (t + t) * 709 ^ u; m = t + (u - Integer.rotateRight(k, t & 31)); for (int j = 0; j < 4; j++) { if ((Integer.reverse(k) ^ h) < k) { m ^= k * m ^ h >> (h & 31); } else { k ^= state + k; } } sb.append(c); if (((Integer.rotateLeft(k, 12) - m ^ h) & 1) == 0) { out.add(sb.toString()); sb.setLength(0); } } if (sb.length() > 0) out.add(sb.toString()); return out; }
    /**
     * The key's hashCode km enters k in the first loop whenever m * m > k, and enters m again
     * through t ^ (km ^ k). Null keys and values become "null", a null prefix counts as empty, and
     * a repeated generated key keeps the later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) { int h = state; int k = 252814269; int m = Integer.reverse(h) ^ 0xf11a3bd; Map<String, String> out = new LinkedHashMap<>(); if (values == null) return out; String p = prefix == null ? "" : prefix; for (Map.Entry<String, String> entry : values.entrySet()) { String key = String.valueOf(entry.getKey()); int km = key.hashCode(); for (int i = 0; i < 3; i++) { if (m * m > k) { k ^= h - km + (state + m); } else { h -= k - i; } } int t; if (m - h <= h) { k -= (k ^ k) + (h << (k & 31)); t = m - (Integer.rotateRight(h, k & 31) - (Integer.reverse(h) ^ h)); } else { t = k - k; } h ^= k >>> (state & 31); k ^= k << (t & 31); m = t ^ (km ^ k); out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 20) - m ^ h), String.valueOf(entry.getValue())); } return out; }
    /**
     * Uses the same reversed reading and remainder rule as splitOnParity, but a piece closes when
     * bit 1 of (rotateLeft(k, 6) + m) ^ h is clear. c is appended but not mixed in, so the cut
     * points depend only on position and state.
     */
    public List<String> splitOnBits(String input) { int h = state; int k = 252814316; int m = Integer.bitCount(h) ^ 0xf11a3ec; String text = input == null ? "" : input; int maxLen = Math.min(text.length(), 64); List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder(); for (int i = 0; i < maxLen; i++) { char c = text.charAt(maxLen - 1 - i); int t; if (m >> (state & 31) == h) { t = m * m; m ^= h >>> (t & 31); } else { t = k ^ h + k; } int u = m - ((h ^ m) + h * m); k = t ^ u << (state & 31); m = u - (h >> (k & 31)); sb.append(c); if (((Integer.rotateLeft(k, 6) + m ^ h) & 2) == 0) { out.add(sb.toString()); sb.setLength(0); } } if (sb.length() > 0) out.add(sb.toString()); return out; }
}
