/*
 * Turns ints, longs, doubles, strings, int arrays, 2D grids and string maps into scrambled
 * numbers, printable strings, bucket maps, histograms, chunk lists, sorted arrays and running
 * sums. Every method starts from the public seed field plus its own fixed starting constants and
 * keeps all working state in locals. It advances that state one input element at a time, so the
 * same seed and input always give the same result and calls never affect one another. Inputs are
 * capped (32 array elements, 64 characters, 16 by 16 grid cells), and null inputs are treated as
 * empty. No method here writes seed, but every method reads it, often more than once per call.
 */
package app.hash6;

import app.hash104.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Diverse hashing & number mixing utilities.
 */
public final class HashMixer7 {

    // Seed influencing every method
    public int seed = 834037;
    /**
     * Set only by the no-argument constructor. Inside hashWithSeed a parameter named salt hides
     * this field, and inside countHexKeys2 a local named salt does the same.
     */
    public final long salt;

    public HashMixer7() {
        salt = 126194235L;
    }

    /**
     * Walks the first 32 or fewer values from last to first and drops each one into one of three
     * buckets. A list receives v XOR the running acc, not v itself. State carries from one element
     * to the next, so an element's bucket depends on every element processed before it. A null or
     * empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int a0 = seed;
        int acc = 0x785928e ^ Integer.reverseBytes(a0);
        // Caps the walk at 32 elements. Because the index below is n - 1 - i, an array longer than
        // 32 contributes elements 31 down to 0, not its true tail.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] buf = new int[4];
            int v = values[n - 1 - i];
            // & binds tighter than ^, so this reads (acc | v) ^ (acc & 0x28f). The same precedence
            // applies to every x ^ y & mask pattern in this class.
            int h1 = (acc | v) ^ acc & 0x28f;
            acc ^= acc + a0;
            int h2 = a0 + (((a0 | h1) ^ a0 & 0xb8) - (Integer.highestOneBit(v) ^ h1));
            buf[0] = h1 ^ acc;
            buf[1] = h1 + h2;
            int seedNow = seed;
            buf[2] = h1 - seedNow;
            // seedNow & 0x1f keeps the shift distance within 0..31, the same range Java applies to
            // any int shift.
            buf[3] = h1 >> (seedNow & 0x1f);
            for (int j = 0; j < 4; j++) {
                h2 -= (buf[j] + h1) * 405 + acc * h1;
            }
            int h3 = h1 ^ (h2 << (acc & 0x1f)) + (h2 - seed);
            int h4;
            // The product can wrap past the int range, so the branch taken depends on the low bits
            // of h3 + acc, not on their true size. Only the first branch changes acc.
            if ((h3 + acc) * 343 < acc) {
                acc += h3 * acc;
                h4 = h3 ^ ((acc | acc) ^ acc & 0x1cf ^ h3 - acc);
            } else {
                h4 = h3 - (h3 - v);
            }
            a0 = h2 + ((h4 ^ h4) - ((h2 | acc) ^ h2 & 0x359));
            // Masking with 0x7fffffff clears the sign bit, so % 3 always yields 0, 1 or 2. For
            // example, a mixed value of -1 becomes 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(h4, 8) - acc ^ a0) & 0x7fffffff) % 3;
            // Lists are created on first use, so only buckets that receive a value appear. The
            // LinkedHashMap keeps keys in the order their first value arrived, not in numeric
            // order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Uses the same reverse walk as groupByBucket3, but with five buckets and three state words.
     * The branch on step - v decides whether a0 first absorbs a shifted acc and a rotation of
     * itself. After that, a0 ^= a0 + v always folds the value in.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194868;
        int a1 = reverse ^ 0x78594b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int step = a1 + ((a1 | a1) ^ a1 & 0x2a5);
            int d;
            // step - v is a signed difference that can wrap, so large positive v can still take
            // the first branch.
            if (step - v < 2) {
                d = step ^ (step >> (a0 & 0x1f) ^ (acc ^ v));
                a0 += acc << (d & 0x1f) ^ Integer.rotateLeft(a0, v & 0x1f);
            } else {
                d = step ^ Integer.rotateRight(acc, step & 0x1f) + (acc ^ step);
            }
            a0 ^= a0 + v;
            for (int j = 0; j < 4; j++) {}
            int seedNow = seed;
            // seed is reread on every pass. acc and a1 are therefore rebuilt from d and whatever
            // value seed holds at that moment.
            acc = d ^ seedNow;
            // Integer.lowestOneBit isolates the lowest set bit of the seed, for example 0b1100
            // gives 0b0100. A zero seed gives 0.
            a1 = d + (Integer.lowestOneBit(seedNow) ^ d);
            // The sign-cleared mix modulo 5 gives buckets 0..4. For example, -1 becomes
            // 2147483647, which gives bucket 2. The stored value is v ^ a1, using the a1 just
            // computed.
            int bucket = ((Integer.rotateLeft(acc, 6) - a1 ^ a0) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a1);
        }
        return out;
    }

    /**
     * Builds a 7-slot histogram from the first 64 or fewer characters, front to back. Each
     * character advances a0, a1 and acc, then adds between 1 and 4 to the slot chosen by the mixed
     * state. The slot totals therefore sum to between n and 4n. Null or empty text returns seven
     * zeros.
     */
    public int[] charHistogram7(String text) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194920;
        int a1 = bitCount ^ 0x78594e8;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // a0 += a1 + a0 doubles a0 and adds a1, with wrapping, before the character is used.
            a0 += a1 + a0;
            // The product is a wrapped signed int, so the first branch is taken whenever it falls
            // below a1. Only that branch changes a0 and a1 here; otherwise acc is rebuilt.
            if ((acc + ch) * 773 < a1) {
                a0 += Integer.rotateRight(a1, ch & 0x1f);
                a1 ^= (acc + a0) * 355;
            } else {
                acc = Integer.rotateRight(a0, a0 & 0x1f) - ((a1 | a1) ^ a1 & 0xdf);
            }
            // Integer.bitCount(acc) is 0..32, so a1 picks up acc's population count alongside the
            // character bits.
            a1 = ((a1 | ch) ^ a1 & 0x341) - (a1 ^ Integer.bitCount(acc));
            acc = Integer.rotateRight(Integer.rotateRight(acc - ((acc | a0) ^ acc & 0x291), a0 & 0x1f) - (a0 - ch),
                    ch & 0x1f);
            // The weight (a1 & 3) + 1 is 1 to 4. The slot is the sign-cleared mix modulo 7, so -1
            // maps to slot 1.
            hist[((Integer.rotateLeft(acc, 15) ^ a0 ^ a1) & 0x7fffffff) % 7] += (a1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts keys after trimming them and appending a one- or two-digit hex tag taken from the
     * running state. Each key's String.hashCode (0 for null) drives a four-way switch and a signed
     * comparison that update h1 and a1, and acc carries into the next key. Keys that become
     * identical after trimming and tagging share one counter. The map keeps first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194985;
        int a1 = bitCount ^ 0x7859529;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = keys[i];
            int saltKey = t == null ? 0 : t.hashCode();
            int seedNow = seed;
            int h1 = (acc ^ seedNow) - (a1 ^ a1);
            // + binds tighter than &, so this is (seedNow + a1) & 3. The result is always 0..3 and
            // picks one of the four arms.
            int sel = seedNow + a1 & 3;
            switch (sel) {
                case 0:
                    h1 = a0 + a0;
                    h1 += h1 * 305;
                    break;
                case 1:
                    a1 -= a1 * saltKey ^ (Integer.bitCount(saltKey) ^ h1);
                    break;
                case 2:
                    h1 += h1 << (saltKey & 0x1f);
                    break;
                default:
                    h1 ^= h1 * h1;
                    break;
            }
            // This is a signed comparison of seed ^ a1 against the key hash. Case 1 may just have
            // changed a1, so the branch also depends on the switch outcome.
            if ((seed ^ a1) <= saltKey) {
                a1 ^= Integer.bitCount(saltKey) ^ a1;
                h1 += (saltKey | a1) ^ a1 & 0x18 ^ (h1 + a0) * 853;
            } else {
                a1 -= saltKey * a0 - (a0 + a1) * 847;
            }
            int h2 = h1 & 0x176 ^ (h1 | a0);
            int seedLater = seed;
            acc = h2 + (Integer.rotateRight(h2, seedLater & 0x1f) ^ (h2 ^ seedLater));
            String orig = keys[i];
            // & 0x1f limits the tag to 0..31, so toHexString yields "0" through "1f". For example,
            // key " ab " with tag 26 becomes "ab1a".
            String finalKey = (orig == null ? "" : orig.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - a1 ^ a0) & 0x1f);
            Integer old = out.get(finalKey);
            // The first sighting stores 1 and each repeat adds 1, so the counts over all keys sum
            // to n.
            out.put(finalKey, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Runs the Euclidean algorithm on two positive longs derived from |p| and |q|. It returns
     * their gcd XORed with a mix of c, d and e. Before the loop, a through e are derived from p, q
     * and seed, and a switch on a rotated d changes exactly one of d, e or c.
     */
    public long gcdLong(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x78594a8;
        int c = a - (Integer.lowestOneBit(126194856) ^ a)
                + (Integer.lowestOneBit(126194856) ^ b ^ (Integer.highestOneBit(b) ^ b));
        int d = ((0x78594a8 | b) ^ 0xa8 ^ (Integer.reverse(p) ^ b)) + (Integer.reverseBytes(c) ^ b);
        int e = b + seed * b;
        // rotateLeft by c & 0x1f followed by & 3 gives 0..3. Values 2 and 3 both take the default
        // arm.
        int sel = Integer.rotateLeft(d, c & 0x1f) & 3;
        switch (sel) {
            case 0:
                d = e * p;
                break;
            case 1:
                e -= d + c;
                break;
            default:
                c += Integer.rotateLeft(c, d & 0x1f) ^ ((seed | e) ^ e & 0x3a8);
                break;
        }
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Adding (c & 0xff) + 1 makes x at least 1, and likewise y, so the
        // first modulo never divides by zero.
        long x = Math.abs((long) p) + (c & 0xff) + 1L;
        long y = Math.abs((long) q) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // prev keeps the old x. When the new divisor x reaches zero, prev holds the last
            // nonzero remainder, which is the gcd. Trace x = 12, y = 8: the remainders are 4 and
            // then 0, so prev is 4 when x becomes 0.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened with sign extension before the XOR. A negative mix
                // therefore flips all upper 32 bits of the gcd.
                return prev ^ (c ^ Integer.rotateLeft(d, 27) - e);
            }
            y = prev % x;
        }
    }

    /**
     * Builds a 9-slot histogram over the first 64 or fewer characters, front to back. The inner z
     * loop runs exactly once, with r = 0, so each character gets one acc update and one a1 update
     * before a0 absorbs acc ^ a1. Slot weights are 1 to 4.
     */
    public int[] charHistogram9(String s) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126195203;
        int a1 = reverseBytes ^ 0x7859603;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] h = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            a1 -= (seed + a1) * 975 + (a0 - ch);
            for (int z = 1; z > 0; z--) {
                int r = z - 1;
                acc -= (a0 + acc) * 985 + (a0 + ch) * 831;
                a1 += Integer.reverse(r) ^ a1;
            }
            a0 += acc ^ a1;
            acc += (a1 | a1) ^ a1 & 0x279;
            // Here + binds before ^, giving (rotateLeft(acc, 5) + a1) ^ a0. The sign-cleared value
            // modulo 9 picks the slot, so -1 maps to slot 1.
            h[((Integer.rotateLeft(acc, 5) + a1 ^ a0) & 0x7fffffff) % 9] += (a1 & 3) + 1;
        }
        return h;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length equals
     * min(length, 64). A switch on two bits of a0, chosen by v1, decides whether v1 or a0 changes.
     * The z loop then adds a0 + a1 into acc twice and doubles a0 each time.
     */
    public String mixToPrintable(String s) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194807;
        int a1 = bitCount ^ 0x7859477;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int v1 = acc - (a1 << (a0 & 0x1f));
            // >> binds tighter than &, so this is (a0 >> (v1 & 0x1f)) & 3: two bits of a0 at a
            // position that v1 selects.
            int v2 = a0 >> (v1 & 0x1f) & 3;
            switch (v2) {
                case 0: {
                    int t = a1 & 0x1f;
                    int rotated = Integer.rotateRight(v1, t);
                    v1 -= Integer.rotateRight(a0, t) ^ rotated;
                    break;
                }
                case 1:
                    v1 += v1 + a0;
                    break;
                case 2:
                    a0 ^= v1;
                    break;
                default:
                    a0 -= (seed | a1) ^ a1 & 0x160;
                    break;
            }
            a1 = (a1 + ch) * 365 ^ ((ch | a0) ^ a0 & 0x3a7);
            acc = v1 + ((a1 ^ v1) - ((a1 | v1) ^ a1 & 0x23c));
            for (int z = 0; z < 2; z++) {
                acc += a0 + a1;
                a0 += a0;
            }
            // & 0x3f gives 0..63, and adding 32 moves it to code points 32..95, from space to
            // underscore. For example, 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ a0 ^ a1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a string under an extra caller salt, with a0 starting from salt ^ seed. State
     * advances once per character position, up to 64. The j loop overwrites a1 three times from
     * acc, a0 and r, none of which change inside it, so only the final assignment with r = 0
     * carries forward.
     */
    public int hashWithSeed(String s, int salt) {
        int a0 = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126195034;
        int a1 = reverseBytes ^ 0x785955a;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            for (int j = 3; j > 0; j--) {
                int r = j - 1;
                a1 = ((seed | acc) ^ acc & 0xa0) - (a0 + r);
            }
            int seedNow = seed;
            a1 += a0 ^ seedNow ^ a0 >> (a0 & 0x1f);
            int t = a0 - (seedNow + a0) * 485;
            acc += t + a1;
            a0 = t ^ (a1 ^ a1 ^ t - acc);
        }
        // Here - binds before ^, giving (rotateLeft(acc, 7) - a1) ^ a0.
        return Integer.rotateLeft(acc, 7) - a1 ^ a0;
    }

    /**
     * Produces one running total per element. Each element updates the state, the state is packed
     * into a 64-bit word, and that word is subtracted from sum. out[i] thus holds minus the sum of
     * the first i + 1 packed words, wrapping silently on long overflow.
     */
    public long[] runningLongSums(int[] arr) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194506;
        int a1 = reverseBytes ^ 0x785934a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (acc + acc) * 443;
            int f = a1 - (x >>> (x & 0x1f));
            a0 += a0 * x;
            int seedNow = seed;
            // This is a signed comparison. It holds, for example, when f is nonnegative and
            // seedNow has its sign bit set, because f ^ seedNow is then negative.
            if ((f ^ seedNow) < f) {
                x -= a0 * x - (f - f);
                a1 = f - (f - v - (seedNow + x));
            } else {
                a1 = f ^ (a0 ^ v) + (f + x);
            }
            int y = x ^ a0 - x;
            // Runs exactly once, with r = 0.
            for (int j = 1; j > 0; j--) {
                int r = j - 1;
                int step;
                if ((a1 ^ r) >= a1) {
                    step = y + v;
                } else {
                    a0 = y >>> (seed & 0x1f);
                    step = (a1 + r) * 59;
                }
                a0 += step;
            }
            acc = y - (((a0 | y) ^ a0 & 0x2ea) + (seed + a0) * 495);
            // << binds before ^, and & before ^, so this is (hi << 32) ^ (acc & 0xffffffffL).
            // Shifting the sign-extended hi left by 32 clears the low half, so hi fills the top 32
            // bits and acc the bottom. For example, hi = -1 and acc = 5 pack to
            // 0xFFFFFFFF00000005.
            sum -= (long) (Integer.rotateLeft(acc, 5) ^ a0 ^ a1) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Works like countHexKeys, but the key hash, held in a local named salt, enters only when acc
     * shifted right by seed's low five bits equals 28. Otherwise a0 is remixed from acc and a1
     * alone. Trimmed keys plus a 0..1f hex tag are counted in first-seen order.
     */
    public Map<String, Integer> countHexKeys2(String[] keys) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194731;
        int a1 = bitCount ^ 0x785942b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = keys[i];
            int salt = str == null ? 0 : str.hashCode();
            int[] parts = new int[3];
            int t = a1 + (seed + a0);
            parts[0] = acc + a0;
            parts[1] = t - a0;
            parts[2] = a0 + t;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(acc, acc & 0x1f);
                int part = parts[j];
            }
            // a0 is rebuilt here from seed, acc and t each time, so a0 from the previous key
            // reaches this point only through t.
            a0 = Integer.reverse(seed) ^ acc ^ (t & 0x1d8 ^ (t | acc));
            a1 = a0 * acc;
            int seedNow = seed;
            // >>> is an unsigned shift, so the left side is never negative.
            if (acc >>> (seedNow & 0x1f) == 28) {
                int u = a0 >> (seedNow & 0x1f) ^ salt * a0;
                acc = u + (a1 >>> (u & 0x1f) ^ Integer.rotateRight(u, a0 & 0x1f));
            } else {
                a0 ^= Integer.reverseBytes(acc) ^ a1;
            }
            String orig = keys[i];
            String finalKey = (orig == null ? "" : orig.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ a0 ^ a1) & 0x1f);
            Integer old = out.get(finalKey);
            out.put(finalKey, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Builds a 10-slot histogram that reads the first 64 or fewer characters from the last one
     * backwards. Each character goes through two a1 updates and a two-round acc update whose
     * branch depends only on a0. a0 and a1 are then updated, and the chosen slot gains 1 to 4.
     */
    public int[] charHistogram10(String s) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194276;
        int a1 = bitCount ^ 0x7859264;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                a1 -= acc * a0 ^ acc + a0;
            }
            int t = a1 + Integer.rotateRight(a1, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((a0 | a0) ^ a0 & 0x29e) != 12) {
                    acc += seed * a0;
                } else {
                    acc = (t ^ t) - (acc + seed) * 761;
                }
            }
            acc ^= a0 + acc;
            a0 -= ((seed | a0) ^ a0 & 0x10c) + t * t;
            a1 = t + (ch + a0) * 521;
            // The sign-cleared mix modulo 10 gives slots 0..9. For example, -1 maps to 2147483647
            // % 10 = 7.
            hist[((Integer.rotateLeft(acc, 28) - a1 ^ a0) & 0x7fffffff) % 10] += (a1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Uses three buckets like groupByBucket3 but walks the values front to back. A switch on
     * (bitCount(acc) ^ a1) & 3 decides whether a0 or a1 absorbs v before t and acc are recomputed.
     * Keys keep first-arrival order.
     */
    public Map<Integer, List<Integer>> groupByBucket3InOrder(int[] values) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126195170;
        int a1 = bitCount ^ 0x78595e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // XOR with highestOneBit clears a0's top set bit, for example 0b1011 becomes 0b0011.
            // For a negative a0 that bit is the sign bit, so a0 is nonnegative before the
            // addition.
            a0 = (a0 ^ Integer.highestOneBit(a0)) + (Integer.lowestOneBit(seed) ^ a1);
            int sel = (Integer.bitCount(acc) ^ a1) & 3;
            switch (sel) {
                case 0:
                    Integer.rotateLeft(acc, a1 & 0x1f);
                    break;
                case 1:
                    a0 -= acc ^ a0 ^ a1 - v;
                    break;
                case 2:
                    a1 = acc ^ v;
                    break;
                default:
                    a1 += a0 ^ v;
                    break;
            }
            int t = (a1 + v) * 523;
            acc = t ^ (a0 + t) * 981 - (Integer.reverseBytes(a0) ^ a0);
            // The sign-cleared value modulo 3 gives buckets 0..2.
            int bucket = ((Integer.rotateLeft(acc, 30) - a1 ^ a0) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a1);
        }
        return out;
    }

    /**
     * Splits the first 64 or fewer characters into chunks, reading from the last character
     * backwards. Each chunk therefore holds reversed text, and joining the parts gives the reverse
     * of the capped input. A chunk closes after a character whenever bits 1 and 2 of the mixed
     * state are both zero, and any leftover characters form a final chunk. Null or empty input
     * returns an empty list.
     */
    public List<String> splitChunksList(String s) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126195104;
        int a1 = reverse ^ 0x78595a0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            a0 += a0 - ch + (Integer.highestOneBit(a0) ^ a1);
            acc += a1 * acc;
            // (acc ^ a1) != acc holds exactly when a1 is nonzero.
            if ((acc ^ a1) != acc) {
                int t = (a1 | acc) ^ acc & 0x3ae ^ a1 + ch;
                a1 = t + (t - acc);
            } else {
                acc += a0 << (acc & 0x1f);
            }
            int u = a1 - ((a1 + a1) * 591 + (acc + acc) * 497);
            // Integer.reverse moves a char's 16 bits into the upper half of the int. The low two
            // bits of this XOR therefore come from u alone.
            int sel = (Integer.reverse(ch) ^ u) & 3;
            switch (sel) {
                case 0:
                    u ^= Integer.rotateRight(acc, u & 0x1f);
                    break;
                case 1:
                    acc = (acc + a0) * 499;
                    break;
                case 2:
                    u = u & 0x1f3 ^ (u | u);
                    u ^= acc >> (a0 & 0x1f);
                    break;
                default:
                    acc = (a0 ^ u) + Integer.rotateLeft(a0, seed & 0x1f);
                    break;
            }
            // >>> binds tighter than ^, so two unsigned shifts are XORed.
            a1 = acc >>> (u & 0x1f) ^ u >>> (a0 & 0x1f);
            cur.append(ch);
            // & 6 tests bits 1 and 2. For example, a mixed value ending in binary 001 closes the
            // chunk and one ending in 010 does not.
            if (((Integer.rotateLeft(acc, 17) - a1 ^ a0) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Without this line, characters after the last cut would be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 64 characters, front to back, to a printable character in the range
     * space to underscore. Each character mixes into acc, goes through a two-round step, rebuilds
     * a1 and a0, then passes through a four-way switch on (acc + a0) & 3 before the output
     * character is taken.
     */
    public String mixToPrintable2(String s) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194870;
        int a1 = reverse ^ 0x78594b6;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int t = a1 - Integer.rotateRight(acc, a1 & 0x1f);
            acc ^= (t + acc) * 833 - ((t | ch) ^ t & 0x36c);
            int rounds = 2;
            do {
                int seedNow = seed;
                // The product wraps, so this equality can hold for large as well as small factors.
                // Only this branch changes a0, and acc otherwise.
                if (a0 * seedNow == 16) {
                    a0 -= (acc + t) * 985;
                } else {
                    acc = (acc + seedNow) * 443 ^ ((acc | a0) ^ acc & 0x1d);
                }
            } while (--rounds > 0);
            // shift is reused in the default arm below, so that unsigned shift and the rotation
            // above share the character's low five bits.
            int shift = ch & 0x1f;
            int u = (t + a0) * 147 + Integer.rotateLeft(acc, shift);
            a1 = u - (Integer.reverse(u) ^ u);
            a0 = Integer.lowestOneBit(a0) ^ acc ^ a0 + a0;
            // + binds tighter than &, giving (acc + a0) & 3, which is 0..3.
            int sel = acc + a0 & 3;
            switch (sel) {
                case 0:
                    a0 -= (a1 | a1) ^ a1 & 0x24e;
                    break;
                case 1:
                    acc = ch + a0 + (a0 << (seed & 0x1f));
                    break;
                case 2:
                    a1 -= (seed + a0) * 545 ^ (a1 + a1) * 5;
                    break;
                default:
                    a1 -= acc >>> shift ^ (a1 ^ a1);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ a0 ^ a1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns and packs the final state into one long. Null rows are
     * skipped, and each row is read from its last capped column to its first. Ragged rows are
     * handled because each row caps its own length. A null or empty grid returns the packing of
     * the initial state.
     */
    public long hash2dArray(int[][] grid) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126195180;
        int a1 = reverse ^ 0x78595ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j visits indices cols - 1 down to 0. A row longer than 16 contributes
                // only its first 16 entries, in reverse.
                int v = grid[i][cols - 1 - j];
                int b = a0 + (a0 >> (a0 & 0x1f));
                int seedNow = seed;
                int c = acc ^ ((a1 | seedNow) ^ a1 & 0x349 ^ acc - v);
                a1 ^= a1 * v;
                a0 = b - (b ^ b);
                // The product wraps, so the test is a signed comparison on the low 32 bits. Only
                // the first branch changes a0 again.
                if ((c + a1) * 677 < a0) {
                    acc = c + ((Integer.bitCount(seedNow) ^ c) + (a1 - v));
                    a0 -= a1 - a0 ^ ((a1 | a0) ^ a1 & 0x23c);
                } else {
                    acc = c + (a1 - a1 + Integer.rotateRight(a1, a0 & 0x1f));
                }
                int[] parts = {Integer.reverse(seed) ^ a1, a1 >> (v & 0x1f)};
                // Both parts are folded into a0 with a multiply by a fixed odd constant.
                for (int k = 0; k < 2; k++) {
                    a0 ^= (parts[k] + a1) * 439;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ a0 ^ a1) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(max(m, 0), 64) longs, and m is also folded into a0 through seed ^ m. rr counts
     * down from k - 1 to 0 and is folded into g and acc at each step. For example, m = 3 gives rr
     * = 2, 1, 0; m = -5 returns an empty list; m = 100 gives 64 entries.
     */
    public List<Long> sequenceLongs(int m) {
        int a0 = seed ^ m;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194924;
        int a1 = reverseBytes ^ 0x78594ec;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, m));
        for (int i = 0; i < k; i++) {
            int rr = (k - 1) - i;
            int loop = 3;
            do {
                // The ternary compares acc - loop with loop as signed, possibly wrapping ints, to
                // pick one of two updates. loop takes the values 3, 2 and 1.
                acc -= acc - loop > loop ? Integer.rotateLeft(a1, a1 & 0x1f) ^ seed * acc : a1 - acc + (acc + a1);
            } while (--loop > 0);
            a1 -= seed ^ a0;
            for (int z = 0; z < 2; z++) {
                a1 -= a0 + acc;
            }
            int e = a0 ^ (a0 << (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x314));
            int g = (e + rr) * 13;
            acc = g + (rr + g);
            a0 = e - (a1 >>> (e & 0x1f) ^ a1 + a1);
            // Packs with rotateLeft(acc, 5) ^ a0 ^ a1 in the high half and acc in the low half.
            out.add((long) (Integer.rotateLeft(acc, 5) ^ a0 ^ a1) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Follows the same running-subtract pattern as runningLongSums. In each of the three kk
     * rounds, a0 * kk > 15 decides whether a0 or t1 is rescrambled.
     */
    public long[] runningLongSums2(int[] arr) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126195197;
        int a1 = bitCount ^ 0x78595fd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a0 = a0 + (a0 << (a0 & 0x1f) ^ ((acc | v) ^ acc & 0x95)) + ((acc ^ v) - (a1 >>> (acc & 0x1f)));
            int t1 = acc + ((a1 ^ v) + (acc - v));
            a1 -= seed * a0;
            for (int kk = 0; kk < 3; kk++) {
                // At kk = 0 the product is 0, so the first round always updates t1.
                if (a0 * kk > 15) {
                    a0 ^= (t1 ^ a1) - Integer.rotateRight(a1, t1 & 0x1f);
                } else {
                    t1 ^= (Integer.reverseBytes(kk) ^ a0) - Integer.rotateRight(a0, t1 & 0x1f);
                }
            }
            acc = Integer.rotateRight(a0, a1 & 0x1f);
            // Here - binds before ^, so the high half is (rotateLeft(acc, 19) - a1) ^ a0. The low
            // half is acc.
            cum -= (long) (Integer.rotateLeft(acc, 19) - a1 ^ a0) << 32 ^ acc & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a single long. Each value is first collapsed to 32 bits, then
     * mixed in through three acc rounds and four a0/a1 rounds. The final state is packed into high
     * and low halves.
     */
    public long mixLongs2(long[] values) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194463;
        int a1 = reverseBytes ^ 0x785931f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high and low halves. For v = 0x0000000100000002L, v >>> 32 is 1, v ^ 1 is
            // 0x0000000100000003L, and the int cast keeps 3. >>> fills with zeros, so negative
            // longs are not sign-extended first.
            int folded = (int) (v ^ v >>> 32);
            // + binds before ^, giving a1 ^ (acc + a0).
            int t = a1 ^ acc + a0;
            a1 = t ^ t >>> (t & 0x1f);
            a0 ^= (a0 | a1) ^ a0 & 0x2d5;
            for (int k = 0; k < 3; k++) {
                acc ^= (Integer.reverseBytes(a0) ^ acc) - (acc + acc) * 769;
            }
            for (int k = 0; k < 4; k++) {
                a1 = acc * folded - (a0 - folded);
                a0 ^= (acc >>> (a0 & 0x1f)) + (a0 >>> (a1 & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ a0 ^ a1) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex mix of
     * the running state, with values converted by String.valueOf. State carries across entries, so
     * each suffix depends on the iteration order of in. A null map gives an empty result and a
     * null prefix acts as empty. A null key or value becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194545;
        int a1 = bitCount ^ 0x7859371;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int v1 = a1 + (((a1 | a1) ^ a1 & 0x27f) - ((a0 | a1) ^ a0 & 0x101)) + a0;
            int v2 = v1 ^ (Integer.reverseBytes(kh) ^ a0) + Integer.rotateLeft(v1, acc & 0x1f);
            int seedNow = seed;
            acc += v2 & 0x2a5 ^ (v2 | acc) ^ acc << (seedNow & 0x1f);
            a1 = a0 - seedNow;
            // Four rounds each XOR a0 with a rotation of itself by seed's low five bits.
            for (int b = 0; b < 4; b++) {
                a0 ^= Integer.rotateLeft(a0, seed & 0x1f);
            }
            // toHexString of a whole int gives 1 to 8 lowercase hex digits with no leading zeros.
            // If two entries produce the same new key, put keeps the later value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ a0 ^ a1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed keys with a hex tag of 0..1f, in first-seen order. Each key's hash, or 0 for
     * null, rotates a0 twice and shifts a1 before t1 and t2 are derived. A test on acc then picks
     * which words absorb t2 or the hash.
     */
    public Map<String, Integer> countHexKeys3(String[] keys) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194897;
        int a1 = reverse ^ 0x78594d1;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = keys[i];
            int hc = tk == null ? 0 : tk.hashCode();
            for (int c = 0; c < 2; c++) {
                a0 += Integer.rotateRight(a0, hc & 0x1f);
                a1 -= (a0 | a0) ^ a0 & 0x158;
            }
            int t1 = a0 + acc;
            int t2 = a1 + (Integer.rotateRight(a1, a1 & 0x1f) ^ t1);
            a0 = a0 - t1 * 167 - ((acc | acc) ^ acc & 0x209);
            // a0 - acc == a0 holds exactly when acc is zero.
            if (a0 - acc == a0) {
                acc ^= t2;
                int rotated = Integer.rotateRight(acc, t2 & 0x1f);
                a0 ^= Integer.rotateRight(a0, hc & 0x1f) ^ rotated;
            } else {
                acc += a0 - hc;
            }
            a1 = t2 + a0 * a0;
            tk = keys[i];
            tk = tk == null ? "" : tk.trim();
            // Here - binds before ^. The tag is ((rotateLeft(acc, 7) - a1) ^ a0) & 0x1f, which is
            // one or two hex digits.
            String key = tk + Integer.toHexString((Integer.rotateLeft(acc, 7) - a1 ^ a0) & 0x1f);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }
        return mp;
    }

    /**
     * Splits the first 64 or fewer characters into chunks read from the end backwards, returned as
     * an array. A chunk closes when the low two bits of the mix are zero, and leftover characters
     * form the last element. Null or empty input gives an empty array.
     */
    public String[] splitChunksArray(String s) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194918;
        int a1 = bitCount ^ 0x78594e6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = acc ^ a1 - seed + (a1 >> (a1 & 0x1f));
            a1 -= a1 ^ t ^ (a1 ^ ch);
            // & binds before ^, and ^ before -. Each step subtracts ((a1 | a0) ^ (a1 & 0x1e8)) -
            // a0 * a1 from a0.
            a0 -= ((a1 | a0) ^ a1 & 0x1e8) - a0 * a1;
            for (int k = 0; k < 2; k++) {
                a1 = Integer.rotateLeft(a1, a0 & 0x1f);
            }
            int drift = a0 - seed;
            acc = (t ^ Integer.bitCount(a1)) + drift;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 18) + a1 ^ a0) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Passing an array of exactly parts.size() lets toArray fill that array directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 elements into one long. Each step rebuilds acc from a rotation of t, a signed
     * product test picks which words change, and a1 and a0 are then mixed with the current seed.
     */
    public long mixLongs(long[] values) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194504;
        int a1 = reverse ^ 0x7859348;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = (acc + a0) * 481 ^ ((a1 | a0) ^ a1 & 0x2e6);
            acc = Integer.rotateLeft(t, t & 0x1f);
            // a1 * acc wraps, so this test holds for any product whose 32-bit signed value is
            // below 2, including all negative ones.
            if (a1 * acc < 2) {
                a1 ^= a1 ^ a0 ^ (seed + a1) * 441;
                acc ^= (a0 | acc) ^ a0 & 0x2f2;
            } else {
                a0 -= (seed + a0) * 263;
            }
            int shifted = a1 >>> (acc & 0x1f);
            int seedNow = seed;
            a1 -= shifted + (a1 ^ seedNow);
            a0 ^= seedNow + a1;
        }
        // The high half is (rotateLeft(acc, 26) - a1) ^ a0, and the low half is acc's bits.
        return (long) (Integer.rotateLeft(acc, 26) - a1 ^ a0) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one mixed int per element, up to 32, and then orders them in place with selection
     * sort. The returned array holds these mixed values, not the inputs. The descending flag only
     * changes the sort direction.
     */
    public int[] sortedInts(int[] arr, boolean descending) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126195159;
        int a1 = bitCount ^ 0x78595d7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] parts = new int[2];
            int first = parts[0] = a1 + a0;
            parts[1] = seed ^ a1;
            for (int m = 0; m < 2; m++) {
                acc -= parts[m];
            }
            int t1 = acc + ((a0 + a0) * 587 - (acc + a1));
            acc = t1 + (t1 + a0) * 249;
            for (int m = 1; m > 0; m--) {
                acc = a0 - a0 ^ (a1 >> (a0 & 0x1f) ^ ((a0 | a1) ^ a0 & 0x37e));
            }
            // first is parts[0] from this pass, so a1 drifts by a multiple of a1 + a0 from before
            // this element's updates.
            a1 -= first * 923;
            out[i] = Integer.rotateLeft(acc, 2) ^ a0 ^ a1;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into position i, which is
            // quadratic but at most 32 elements. Because the comparison is strict, ties keep the
            // earliest index as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ascending mode picks the smallest remaining value and descending mode picks the
                // largest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each value, up to 32, by a factor of 1..128 and divides by |a1| + 1. The divisor
     * is at least 1, so zero stays zero, NaN stays NaN and infinities keep their sign. The factor
     * and divisor come from state that absorbs the low 32 bits of each value's IEEE 754 pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194962;
        int a1 = bitCount ^ 0x7859512;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern. Doubles with short
            // mantissas, such as 1.0 or 0.5, give 0 here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            a1 -= (Integer.highestOneBit(bits) ^ acc) - ((a0 | a0) ^ a0 & 0x338);
            Integer.reverse(bits);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                a1 += a0 - seed ^ a0 >>> (acc & 0x1f);
            }
            int t = (a1 ^ a1) - (acc + bits) * 913;
            acc -= (a1 | bits) ^ a1 & 0x25f;
            a0 = t ^ acc >> (bits & 0x1f);
            // Worked example: arr[i] = 2.0 with a mask result of 9 gives a factor of 10.0. With a1
            // = 4 the divisor is 5.0, so out[i] is 4.0. Casting a1 to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) + a1 ^ a0) & 0x7f) + 1.0) / (Math.abs((double) a1) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 6-slot histogram, adding 1 to 4 to one slot per character position, up to 64. On
     * each pass t is rebuilt from a0, seed and fixed constants, then goes through four rounds
     * before a0 is reset from it. The slot comes from acc and a0.
     */
    public int[] charHistogram6(String s) {
        int a0 = seed;
        int acc = Integer.reverseBytes(a0) ^ 0x78592c4;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = ((a0 | 0x78592c4) ^ 0x80) + Integer.rotateLeft(126194372, seed & 0x1f);
            acc = (acc | t) ^ t & 0x24e;
            int rounds = 4;
            do {
                // The do-while runs with rounds 4, 3, 2 and 1, so t is reworked four times.
                t = (t ^ (Integer.highestOneBit(t) ^ t)) - (126194372 * rounds - (acc - rounds));
            } while (--rounds > 0);
            a0 = t ^ Integer.rotateLeft(126194372, seed & 0x1f);
            // The sign-cleared value modulo 6 gives slots 0..5. For example, -1 maps to slot 1.
            hist[((Integer.rotateLeft(126194372, 22) - acc ^ a0) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * First passes value through a freshly created BitMixer2's scrambleInt. It then mixes that result
     * with seed through a signed comparison branch and a final combine. A new BitMixer2 is created
     * on every call.
     */
    public int mixWithExternal(int value) {
        int mixed = new BitMixer2().scrambleInt(value);
        int t = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 126194414;
        int a1 = reverseBytes ^ 0x78592ee;
        int seedNow = seed;
        // This signed comparison decides whether acc is rebuilt and t remixed, or only a1 changes.
        if ((a1 ^ seedNow) <= mixed) {
            acc = 126194414 - ((a1 + mixed) * 465 - ((t | 0x78592ee) ^ t & 0x3db));
            t = t ^ Integer.bitCount(a1) ^ (t ^ t);
        } else {
            a1 ^= (seedNow | t) ^ t & 0x32c;
        }
        // The shift comes from the scrambled value's low five bits and is used twice below.
        int shift = mixed & 0x1f;
        int shifted = a1 >>> shift;
        int seedLater = seed;
        int u = t + (shifted - (t >>> (seedLater & 0x1f)));
        int w = a1 + a1 * seedLater;
        int z = acc + (((w | acc) ^ w & 0x1e) - (u ^ (u ^ w) + (u << shift)) * seedLater);
        // Precedence gives ((z + z) * 85 - (z >> (w & 0x1f))) ^ (rotateLeft(z, 4) + w).
        return (z + z) * 85 - (z >> (w & 0x1f)) ^ Integer.rotateLeft(z, 4) + w;
    }

    /**
     * Scrambles one int. It XORs value with seed, builds c from that and seed, then runs four
     * rounds that grow b from c and fold b + c into acc. The result XORs value * c with two
     * rotations of acc, b and c.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        int acc = 126194793;
        for (int k = 1; k > 0; k--) {
            Integer.reverse(value);
            Integer.rotateRight(126194793, value & 0x1f);
        }
        int seedNow = seed;
        int b = 246474;
        int c = x ^ seedNow * 246474;
        for (int k = 0; k < 4; k++) {
            // & binds before ^, so each round adds ((seed | b) ^ (b & 0x70)) ^ (b * c) to b.
            b += (seed | b) ^ b & 0x70 ^ b * c;
            acc ^= (b + c) * 169;
        }
        return value * c ^ Integer.rotateLeft(acc, c & 0x1f) ^ b ^ (c ^ Integer.rotateLeft(acc, 17));
    }

    /**
     * Uses the same Euclidean loop as gcdLong, but with a different prelude. A test on a >>> (seed
     * & 0x1f) <= 22 chooses whether d and a change or acc is rebuilt. Four rounds then churn a and
     * d. The loop inputs take their offsets from the low bytes of a and acc.
     */
    public long gcdMix(int p, int q) {
        int a = p ^ q ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 126194563;
        int b = reverseBytes ^ 0x7859383;
        int c = b - ((seed + 126194563) * 453 + (126194563 - b));
        int d = c ^ a + p - (Integer.lowestOneBit(p) ^ c);
        int seedNow = seed;
        // >>> makes the left side nonnegative, so this branch is taken only when the shifted value
        // is between 0 and 22.
        if (a >>> (seedNow & 0x1f) <= 22) {
            d += Integer.bitCount(seedNow) ^ a ^ (seed ^ a);
            a -= (a | d) ^ a & 0xc2;
        } else {
            acc = Integer.rotateRight(126194563, p & 0x1f) + (d ^ a);
        }
        int rounds = 4;
        do {
            a = Integer.rotateRight(a, seed & 0x1f) - (d - a);
            // Each round rebuilds d from itself and the new a.
            d = (d | a) ^ a & 0x297;
        } while (--rounds > 0);
        int f = a ^ p;
        int g = f ^ Integer.rotateRight(a, f & 0x1f);
        // Adding at least 1 to each absolute value keeps both operands positive, so the first
        // modulo is never by zero.
        long x = Math.abs((long) p) + (a & 0xff) + 1L;
        long y = Math.abs((long) q) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The returned value is the gcd XORed with a sign-extended int mix of a, rotated
                // acc and g.
                return prev ^ (a ^ Integer.rotateLeft(acc, 6) ^ g);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes one int without branches. It derives b, c and d from value and seed, runs four rounds
     * that rebuild b from value, c and d, then combines d, b and g.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int b = Integer.reverseBytes(x) ^ 0x78595a8;
        int c = x ^ (b ^ x ^ (b ^ value));
        // - binds tighter than &, so the shift distance is (126195112 - (...)) & 0x1f, always
        // 0..31.
        int d = b << (126195112 - ((c ^ b) - (Integer.highestOneBit(value) ^ c)) & 0x1f);
        for (int k = 0; k < 4; k++) {
            int t = b + ((b + value) * 447 - (c + value) * 955);
            b = t ^ c + d - (t >> (c & 0x1f));
        }
        int e = c + (c ^ d);
        int g = e - (((seed | b) ^ b & 0x305) - Integer.rotateLeft(b, e & 0x1f));
        return Integer.rotateLeft(d, 24) - b ^ g;
    }

    /**
     * Builds one mixed int per element, up to 32, with v entering a1, and then orders the array
     * with insertion sort. The returned array holds the mixed values, ascending or descending.
     */
    public int[] insertionSortInts2(int[] arr, boolean descending) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194807;
        int a1 = bitCount ^ 0x7859477;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = (a1 >>> (acc & 0x1f)) + (acc + seed);
            int t2 = a1 << (a0 - (a1 >> (a0 & 0x1f)) & 0x1f);
            for (int m = 4; m > 0; m--) {
                int r = m - 1;
                // t2 * a1 wraps, so this equality can be met by many pairs. The loop runs with r =
                // 3 down to 0.
                if (t2 * a1 == 23) {
                    t2 -= t1 - seed;
                } else {
                    t2 ^= Integer.reverseBytes(a1) ^ a1 ^ ((t2 | r) ^ t2 & 0x19b);
                }
            }
            int seedNow = seed;
            a0 = t2 - (t2 + seedNow) * 251;
            int t3 = (t1 + seedNow) * 267 + (a1 << (seedNow & 0x1f));
            a1 = t3 ^ v + t3 + (t3 - seedNow);
            acc = t1 + a0;
            out[i] = Integer.rotateLeft(acc, 20) - a1 ^ a0;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Shifts larger entries, or smaller ones in descending mode, one slot right until
            // key's position is found. Strict comparisons leave equal values in their original
            // order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that should precede key. j = -1 places
            // key at index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces a running total per element, subtracting each packed state word from sum as
     * runningLongSums does. The state update runs three acc rounds, then folds v into acc and a1
     * through t and u.
     */
    public long[] runningLongSums3(int[] arr) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194410;
        int a1 = reverseBytes ^ 0x78592ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(a1, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= (a1 + a0) * 537 - acc * a1;
            }
            a0 += ((a0 | acc) ^ a0 & 0x192) - (a0 + acc) * 131;
            int t = a1 - Integer.rotateLeft(acc, a0 & 0x1f);
            acc = acc ^ v ^ t - v;
            int seedNow = seed;
            int u = t ^ t >>> (seedNow & 0x1f);
            a1 = u ^ ((seedNow | a0) ^ a0 & 0x38d) - Integer.rotateRight(u, u & 0x1f);
            // Here + binds before ^, so the high half is (rotateLeft(acc, 5) + a1) ^ a0, and acc
            // fills the low half.
            sum -= (long) (Integer.rotateLeft(acc, 5) + a1 ^ a0) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Rebuilds the map with keys rewritten as prefix + key + hex mix, and values converted with
     * String.valueOf but otherwise unchanged. The key's hashCode drives a0, a1 and acc, which
     * carry across entries, so the output depends on in's iteration order. A null map gives an
     * empty map, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194239;
        int a1 = bitCount ^ 0x785923f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int b = 2;
            // Runs two rounds, each growing acc and then XORing a0 * acc into a1.
            while (b > 0) {
                acc += ((seed | a0) ^ a0 & 0x42) + a1 * acc;
                a1 ^= a0 * acc;
                b--;
            }
            int tmp = a1 ^ a0;
            a1 += (a0 ^ tmp) - (a1 + kh) * 195;
            a0 = (a0 ^ (a0 ^ kh ^ seed * a1)) - (a1 + kh) * 929;
            acc = tmp + ((a1 ^ a0) + (Integer.reverseBytes(kh) ^ tmp));
            String val = p + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + a1 ^ a0);
            out.put(val, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another Euclidean variant. d is churned four times from itself, seed and c, then a signed
     * comparison rebuilds either d or g. The loop inputs are offset by the low bytes of d and g,
     * and the gcd is XORed with a mix of d, g and f.
     */
    public long gcdCombine(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverse(a) ^ 0x785961d;
        int c = b + 126195229 ^ 126195229 - b;
        int d = a + a * a;
        for (int k = 0; k < 4; k++) {
            d ^= seed * d ^ (d + c) * 353;
        }
        int prod = c * p;
        int e = c - (prod - prod);
        int f = e ^ (e - p ^ (d + p) * 189);
        int g = 126195229 + (f + d);
        // Signed comparison: when reverse(d) ^ f is below g, d is rebuilt from f and g, otherwise
        // g absorbs d and f.
        if ((Integer.reverse(d) ^ f) < g) {
            int zero = g ^ g;
            d = zero - ((zero + f) * 91 + ((f | g) ^ f & 0x173));
        } else {
            g ^= (d | f) ^ d & 0x172;
        }
        // Both operands are at least 1, so the loop always terminates with a positive gcd before
        // the XOR.
        long x = Math.abs((long) p) + (d & 0xff) + 1L;
        long y = Math.abs((long) q) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (d ^ Integer.rotateLeft(g, 29) ^ f);
            }
            y = prev % x;
        }
    }

    /**
     * Keeps a running XOR instead of a running sum. out[i] is the XOR of the packed words for
     * elements 0..i, so out[i] ^ out[i - 1] recovers element i's packed word.
     */
    public long[] runningXorLongs(int[] arr) {
        int a0 = seed;
        Integer.reverseBytes(a0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 126194622;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(seed);
            int rounds = 4;
            int t;
            do {
                // t depends only on seed and acc, which this loop does not change. t is therefore
                // the same in all four rounds while a0 is shift-XORed four times.
                t = (seed + acc) * 827;
                a0 ^= t >> (a0 & 0x1f);
            } while (--rounds > 0);
            acc ^= a0 * t ^ a0 + a0;
            for (int k = 0; k < 4; k++) {
                int seedNow = seed;
                acc ^= (t ^ seedNow) - (seedNow ^ t);
                a0 ^= (Integer.highestOneBit(t) ^ acc) + (acc - a0);
            }
            // + binds before ^. The high half is (rotateLeft(acc, 31) + (t - (acc * acc - (a0 >>>
            // ...)))) ^ a0, and the low half is acc.
            sum ^= (long) (Integer.rotateLeft(acc, 31) + (t - (acc * acc - (a0 >>> (a0 & 0x1f)))) ^ a0) << 32
                    ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Uses twelve buckets keyed in a TreeMap, so keys come back in ascending numeric order rather
     * than first-arrival order. State is held only in acc and a1 and evolves from them alone. Each
     * element's list entry is v ^ a1.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] arr) {
        int bitCount = Integer.bitCount(seed);
        int acc = 126194723;
        int a1 = bitCount ^ 0x7859423;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = (acc | acc) ^ acc & 0xf2;
            int t2 = t1 - ((a1 >> (t1 & 0x1f)) + (Integer.reverse(t1) ^ a1));
            int t3 = a1 ^ a1 * a1;
            a1 = (t3 ^ t2 * t2 + (t3 ^ t3)) - (t2 - t2);
            // Values 2 and 3 both take the default arm.
            int t5 = (Integer.reverse(acc) ^ t2) & 3;
            switch (t5) {
                case 0:
                    a1 += acc << (a1 & 0x1f);
                    break;
                case 1:
                    // >>= is an arithmetic shift, so a negative acc stays negative.
                    acc >>= a1 & 0x1f;
                    break;
                default:
                    acc ^= Integer.reverse(seed) ^ acc ^ (a1 ^ t2);
                    break;
            }
            // The sign-cleared mix modulo 12 gives keys 0..11. For example, -1 maps to 7.
            int key = ((t2 ^ Integer.rotateLeft(acc, 7) ^ a1) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ a1);
        }
        return out;
    }

    /**
     * Returns one mixed int per element, up to 32, in input order. Each step recomputes t2 from a1
     * and acc, updates a0 twice and once more, then derives a1 and trims acc by its own unsigned
     * shift.
     */
    public int[] mixIntArray(int[] arr) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126195083;
        int a1 = bitCount ^ 0x785958b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = a1 + (a1 - a1);
            int t2 = t1 ^ acc + t1;
            for (int m = 0; m < 2; m++) {
                a0 -= t2 ^ t2 ^ acc * t2;
            }
            a0 = ((t2 | a0) ^ t2 & 0x3a8) - a0 * t2;
            a1 = a0 ^ acc ^ (seed ^ a0);
            // acc loses its value shifted right by a0's low five bits. A shift of 0 makes acc
            // zero.
            acc -= acc >>> (a0 & 0x1f);
            out[i] = Integer.rotateLeft(acc, 10) + a1 ^ a0;
        }
        return out;
    }

    /**
     * Mixes one int through a reversed-byte XOR, a rotation by the value's own low bits, and a
     * four-way switch on two bits of (b | seed) ^ (b & 0x288). The result combines rotated d with
     * b and c.
     */
    public int twistInt(int value) {
        int a = Integer.reverseBytes(seed ^ value) ^ 0x7859540;
        int b = a + value - 252390016;
        int rotated = Integer.rotateLeft(a, a & 0x1f);
        int seedNow = seed;
        int c = a + (a - value);
        int d = c * seedNow ^ (0x7859540 ^ seedNow ^ rotated) * c;
        // & 3 limits sel to 0..3, so each value maps to one numbered case.
        int sel = ((b | seedNow) ^ b & 0x288) & 3;
        switch (sel) {
            case 0:
                c -= (b + d) * 769;
                break;
            case 1:
                b -= (d | d) ^ d & 0x2ed;
                break;
            case 2:
                c += Integer.highestOneBit(seedNow) ^ d;
                break;
            case 3:
                d ^= Integer.reverseBytes(d) ^ c ^ d + b;
                break;
            default:
                b -= c + c;
                break;
        }
        return Integer.rotateLeft(d, 5) ^ b ^ c;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters in the range space
     * to underscore. acc changes only when an equality test on the seed's bit count and u holds.
     * Otherwise a1 and a0 are rebuilt from the unchanged acc.
     */
    public String mixToPrintable3(String s) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194399;
        int a1 = reverseBytes ^ 0x78592df;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int t = a1 + (a0 >> (ch & 0x1f));
            int u = a0 + (Integer.lowestOneBit(t) ^ a0);
            // This is an exact equality, so acc keeps its value for most characters. a1 = acc *
            // acc then repeats until a match occurs.
            if ((Integer.bitCount(seed) ^ acc) == u) {
                acc = (t ^ ch) - (Integer.reverse(seed) ^ u) ^ acc;
                int w = ch + acc;
                u += w - w;
            }
            a1 = acc * acc;
            a0 = u + ((seed | acc) ^ acc & 0x33d);
            sb.append((char) (((Integer.rotateLeft(acc, 14) ^ a0 ^ a1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 or fewer characters into chunks read from the end backwards. A cut
     * happens when bits 0 and 2 of the mix are both zero. Leftover characters form a final
     * element, and null or empty input gives an empty array.
     */
    public String[] splitChunksArray2(String s) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194915;
        int a1 = bitCount ^ 0x78594e3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            char ch = str.charAt(n - 1 - i);
            acc += acc * a0;
            int t = a0 + ch - (a1 - a0);
            steps[0] = t + acc;
            steps[1] = acc + ch;
            steps[2] = (acc | t) ^ acc & 0x70;
            steps[3] = a1 ^ t;
            for (int k = 0; k < 4; k++) {
                acc += steps[k] ^ acc;
            }
            for (int k = 0; k < 2; k++) {
                // t << (a1 & 0x1f) equals t exactly when the shift distance is 0 or t is 0. Only
                // then does a1 change instead of t.
                if (t << (a1 & 0x1f) != t) {
                    t ^= (a1 + t) * 639;
                } else {
                    a1 -= Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            a0 = (Integer.highestOneBit(seed) ^ t) + t;
            cur.append(ch);
            // & 5 tests bits 0 and 2. For example, a mix ending in binary 010 closes a chunk and
            // one ending in 001 does not.
            if (((Integer.rotateLeft(acc, 10) + a1 ^ a0) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int by deriving b and c from seed ^ value and three rounds that XOR shifted c plus
     * a constant into x. d is then built from c's bit count and seed before the final sum.
     */
    public int shuffleInt(int value) {
        int x = seed ^ value;
        int b = Integer.reverseBytes(x) ^ 0x7859448;
        int c = b - (b >>> (value & 0x1f) ^ ((b | b) ^ b & 0x19b));
        for (int k = 0; k < 3; k++) {
            // x & 0x1f changes every round, so each round shifts c by a different distance.
            x ^= (c >> (x & 0x1f)) + 126194696;
        }
        int d = Integer.bitCount(c) ^ 0x7859448 ^ 126194760 + seed ^ c;
        return x ^ Integer.rotateLeft(1597423624, 12) + (d + (x + d + ((x | x) ^ x & 0x36f)));
    }

    /**
     * Mixes one int. Two rounds fold shifted b and the parts into acc, four rounds rebuild x from
     * b, value and seed, and then c and d are derived from acc and b for the final combine.
     */
    public int churnInt(int value) {
        int[] parts = new int[2];
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 126194732;
        int b = reverseBytes ^ 0x785942c;
        parts[0] = Integer.rotateRight(x, seed & 0x1f);
        parts[1] = (0x785942c | x) ^ 8;
        for (int k = 0; k < 2; k++) {
            // >>> fills with zeros, so this shift of b is unsigned.
            acc ^= (b >>> (acc & 0x1f)) - (parts[k] + x);
        }
        for (int k = 0; k < 4; k++) {
            int t = x ^ (x - seed ^ (b + value) * 189);
            x = t + ((b | t) ^ b & 0x3b4);
        }
        int c = acc ^ Integer.rotateRight(acc, acc & 0x1f);
        int d = b ^ (b + c) * 171;
        int seedNow = seed;
        return (value + x) * 239 ^ ((seedNow | x) ^ x & 0x22e) ^ d
                ^ (x ^ Integer.rotateLeft(c - c * seedNow - (d + d) * 871, 24));
    }

    /**
     * Splits the first 64 or fewer characters into chunks read front to back, so joining the parts
     * gives back the capped text. A cut happens when the low two bits of the mix are zero. Null or
     * empty input gives an empty array.
     */
    public String[] splitChunksArray3(String s) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194494;
        int a1 = reverseBytes ^ 0x785933e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = a1 - (a0 + a1);
            int u = t - (Integer.reverse(t) ^ acc);
            int rounds = 4;
            do {
                // Runs with rounds 4 down to 1. Each round either adds u - acc to a0 or zeroes a0,
                // depending on a test that mixes u with the round number.
                if (((u | rounds) ^ u & 0x90) <= 23) {
                    a0 += u - acc;
                } else {
                    a0 -= a0;
                }
            } while (--rounds > 0);
            acc = (acc ^ (u ^ ch ^ (Integer.highestOneBit(ch) ^ u))) - (a0 >>> (ch & 0x1f));
            a1 = u - ((u | ch) ^ u & 0x6f ^ ((a0 | a0) ^ a0 & 0x58));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 17) - a1 ^ a0) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks values from last to first into four buckets kept in a TreeMap, so keys come back in
     * ascending order. Two rounds reshape acc and a1, then u absorbs v and is adjusted in three
     * rounds before a0 is rebuilt. Each list entry is v ^ a1.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] values) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194457;
        int a1 = reverse ^ 0x7859319;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int k = 0; k < 2; k++) {
                acc -= acc + a0;
                a1 = ((a1 | acc) ^ acc & 0x350) + (acc >> (seed & 0x1f));
            }
            int seedNow = seed;
            int t = a0 + ((acc | seedNow) ^ acc & 0x15e) + (a1 ^ acc);
            int u = t + ((t | v) ^ t & 0x64) - (acc - seedNow);
            for (int k = 3; k > 0; k--) {
                int r = k - 1;
                // r takes the values 2, 1 and 0, and the else arm runs only when acc ^ u equals r
                // exactly.
                if ((acc ^ u) != r) {
                    u -= Integer.bitCount(a1) ^ u ^ ((u | u) ^ u & 0x138);
                } else {
                    acc ^= Integer.bitCount(seed) ^ acc;
                }
            }
            a0 = u + (acc - seed + a1 * a1);
            // The sign-cleared mix modulo 4 gives buckets 0..3. For example, -1 maps to 3.
            int bucket = ((Integer.rotateLeft(acc, 31) + a1 ^ a0) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a1);
        }
        return out;
    }

    /**
     * Builds one mixed int per element, up to 32, with v entering a0 through (v | a0) ^ (a0 &
     * 0x302). It then insertion-sorts the results. Ties keep their computed order because the
     * comparisons are strict.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194489;
        int a1 = reverse ^ 0x7859339;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a1 += a1 - a1 ^ Integer.rotateLeft(a0, a0 & 0x1f);
            int rotated = Integer.rotateLeft(a1, acc & 0x1f);
            int t = a1 + a0;
            acc = acc + (rotated - t) - (t * 879 - (a1 + a1) * 301);
            a0 ^= (v | a0) ^ a0 & 0x302;
            Integer.rotateLeft(a1, a0 & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += seed * acc;
            }
            for (int k = 3; k > 0; k--) {
                int r = k - 1;
                int step;
                // a1 >>> r differs from a1 unless r is 0 or a1 is 0. So for r = 2 and 1 the first
                // arm runs whenever a1 is nonzero.
                if (a1 >>> (r & 0x1f) != a1) {
                    int w = a0 ^ acc;
                    step = w + w;
                } else {
                    step = Integer.reverseBytes(acc) ^ acc;
                }
                a0 -= step;
            }
            out[i] = Integer.rotateLeft(acc, 17) - a1 ^ a0;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks up to 32 elements, advancing acc from a1, x and seed on each step. It records i
     * whenever the mixed value equals target, so it returns the last matching position, or -1 when
     * there is none. Only the element count affects the scan.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 126194478;
        int a1 = reverseBytes ^ 0x785932e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = Integer.rotateRight(acc + (acc * acc + (x + a1) * 637), a1 & 0x1f) + (Integer.bitCount(seed) ^ a1);
            Integer.bitCount(t1);
            for (int q = 0; q < 3; q++) {
                t1 += seed * a1;
            }
            acc = t1 ^ Integer.rotateLeft(a1, t1 & 0x1f);
            // There is no break, so a later match overwrites an earlier one. A null or empty array
            // returns -1.
            if ((Integer.rotateLeft(acc, 26) ^ x ^ a1) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 by 16 cells left to right within each row, skipping null rows, and packs the
     * final state into one long. When a cell equals (lowestOneBit(seed) ^ acc), a different path
     * rebuilds t1 and t2. Four inner rounds then adjust a0 or h before acc takes h - v * h.
     */
    public long hash2dArray2(int[][] grid) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194425;
        int a1 = bitCount ^ 0x78592f9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t1 = a0 ^ (acc + a0) * 769;
                int t2;
                if ((Integer.lowestOneBit(seed) ^ acc) == v) {
                    t1 -= ((acc | v) ^ acc & 0x276) - (a1 << (acc & 0x1f));
                    t2 = acc ^ (t1 << (seed & 0x1f)) + Integer.rotateRight(a1, v & 0x1f);
                } else {
                    t2 = acc + (a1 + a1) * 203;
                }
                int h = t2 + (t2 - a1 ^ Integer.rotateLeft(a1, v & 0x1f));
                a0 = t1 + (a1 * t1 + (t1 ^ t1));
                for (int t = 4; t > 0; t--) {
                    int r = t - 1;
                    // A left shift can change sign, so this test compares a0 << r with a0 as
                    // signed ints. With r = 0 they are equal and h is updated.
                    if (a0 << (r & 0x1f) > a0) {
                        a0 -= a1;
                    } else {
                        h ^= a1 - seed ^ (h + a1) * 823;
                    }
                }
                acc = h - v * h;
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + a1 ^ a0) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a running total per element by subtracting each packed state word from sum. A
     * signed test of v * a1 > a0 picks whether a0 is reshaped or acc absorbs a1 * a0, and acc is
     * always scaled by a0 afterwards.
     */
    public long[] runningLongSums4(int[] arr) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int acc = 126194784;
        int a1 = bitCount ^ 0x7859460;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a0 - (a1 ^ v);
            a1 -= acc - a1;
            a0 = t - (Integer.rotateLeft(a1, seed & 0x1f) + (t - acc));
            if (v * a1 > a0) {
                a0 = a0 - (Integer.lowestOneBit(a0) ^ acc ^ Integer.rotateRight(a1, seed & 0x1f)) - acc * acc;
            } else {
                acc += a1 * a0;
            }
            acc -= acc * a0;
            // The high half is (rotateLeft(acc, 2) - a1) ^ a0, and acc fills the low half.
            sum -= (long) (Integer.rotateLeft(acc, 2) - a1 ^ a0) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters in the range space
     * to underscore. acc is reassigned from a two-element step array, t absorbs the character, a1
     * is reshaped from its own and a0's shifts, and acc becomes t ^ bitCount(t).
     */
    public String mixToPrintable4(String s) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 126194954;
        int a1 = reverseBytes ^ 0x785950a;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int[] steps = {a1 * a0, (acc + a0) * 473};
            for (int k = 0; k < 2; k++) {
                acc = (steps[k] | a1) ^ a1 & 0x2c9;
            }
            int t = (acc | a1) ^ a1 & 0x305 ^ (ch + acc) * 335;
            a1 = a1 + (a1 >> (a1 & 0x1f) ^ a0 >>> (a0 & 0x1f)) - (Integer.reverseBytes(seed) ^ a0);
            acc = t ^ Integer.bitCount(t);
            // (mix & 0x3f) + 32 maps to code points 32..95. For example, 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(acc, 20) - a1 ^ a0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the map with keys rewritten as prefix + key + hex mix and values converted by
     * String.valueOf. Each entry's key hash drives four acc rounds and the w, a1, acc updates, and
     * state carries into the next entry. A null map gives an empty result, and colliding keys keep
     * the later value.
     */
    public Map<String, String> prefixMapKeys2(Map<String, String> in, String prefix) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int acc = 126194523;
        int a1 = reverse ^ 0x785935b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            a0 ^= a1 + acc;
            for (int loop = 4; loop > 0; loop--) {
                int seedNow = seed;
                // acc + seedNow > acc is false when seed is zero or negative, and also when the
                // sum wraps. For example, seedNow = 1 and acc = Integer.MAX_VALUE takes the else
                // branch.
                if (acc + seedNow > acc) {
                    acc += a0 - kh - (seedNow ^ a0);
                } else {
                    acc += a1 - a0;
                }
            }
            int u = acc ^ Integer.rotateRight(acc, seed & 0x1f) + kh * acc;
            int w = u - ((u << (u & 0x1f)) + ((a0 | a0) ^ a0 & 0xe1));
            a1 -= w - a0 ^ a1 >> (a0 & 0x1f);
            acc = w + (seed ^ w);
            // Here + binds before ^, so the suffix is the hex of (rotateLeft(acc, 16) + a1) ^ a0,
            // which is 1 to 8 lowercase digits.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + a1 ^ a0);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }
}
