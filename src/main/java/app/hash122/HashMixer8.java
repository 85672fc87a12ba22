/*
 * Deterministic scramblers that turn ints, bytes, doubles, strings, string arrays and string maps
 * into mixed ints, longs, bytes, text, chunks, counts or buckets. Each method builds its own local
 * state from the seed field, fixed constants and its arguments. No method here assigns seed, so a
 * result depends only on the arguments and the current seed, except mixInt, which also passes its
 * input through a Scrambler. Array inputs are read up to their first 32 elements and strings up to
 * their first 64 characters, and a null array, string or map is treated as empty. Inside a method,
 * state carries from each element to the next, so an output can depend on every input before it.
 * Map results keep insertion order through LinkedHashMap, except bucketByHash, whose TreeMap sorts
 * its keys.
 */
package app.hash122;

import app.hash6.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances keep nothing between calls, because every method copies seed into locals at entry. The
 * same instance therefore gives the same result for the same arguments, whatever was called
 * before.
 */
public final class HashMixer8 {
    /**
     * Public and mutable: reassigning it between calls changes the output of every method, since
     * each one folds seed into its starting state and usually into later rounds too.
     */
    public int seed = 742159;
    public final long salt;

    /**
     * Sets the final salt. seed keeps its field initializer, so every new instance starts from the
     * same seed.
     */
    public HashMixer8() {
        salt = 271372514L;
    }

    /**
     * Maps each of the first 32 values to one output int through a chained state: state and acc
     * after element i feed element i+1, so changing one input can change its own output and every
     * later one. A null array yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x102cd228;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                // Runs twice per element. Java binds subtraction tighter than ^, so the right-hand
                // side is (seed + state) * 577 ^ (271372840 - state).
                acc ^= 191088432 == acc ? acc - acc : (seed + state) * 577 ^ 271372840 - state;
            }
            // acc appears on both sides of ^=, so acc ends up as v ^ ((old acc | seed) ^ (old acc
            // & 0x113)). This is where the element value enters directly.
            acc ^= acc ^ v ^ ((acc | seed) ^ acc & 0x113);
            // v & 0x1f keeps the unsigned shift within 0..31; for v = 37 the shift is 5.
            int t = (271372840 >>> (v & 0x1f)) + v * acc - (acc ^ 0x102cd228);
            state = t ^ (t >>> (t & 0x1f) ^ Integer.rotateRight(271372840, seed & 0x1f));
            // + binds before ^, so the output is (rotated constant + acc) ^ state, taken after
            // state has absorbed this element.
            res[i] = Integer.rotateLeft(271372840, 21) + acc ^ state;
        }
        return res;
    }

    /**
     * Returns the gcd of two adjusted magnitudes of a and b, XORed with a mixed int. That int is
     * sign-extended when widened to long, so a negative mix sets all of the upper 32 bits of the
     * result.
     */
    public long combineHash(int a, int b) {
        int ta = a ^ b ^ seed;
        int r = 271373460;
        int t = (Integer.reverseBytes(ta) ^ 0x102cd494) + 271373460;
        // The two low bits of t select case 0, 1, 2 or 3 of the switch below.
        int mShift = (t ^ 0x102cd494) & 3;
        switch (mShift) {
            case 0:
                t ^= t - ta;
                break;
            case 1:
                t ^= 1500304532;
                break;
            case 2:
                ta ^= ta * t + (t ^ t);
                break;
            case 3:
                r = 271373460 - (ta ^ ta);
                break;
            default:
                ta += t + a;
        }
        int mix = (r + (r + r) * 53 ^ Integer.rotateRight(t, ta & 0x1f)) - (ta - ta);
        // Parses as t ^ ((ta - t) + (ta + a) * 737). All int arithmetic here wraps silently on
        // overflow.
        int accum = t ^ ta - t + (ta + a) * 737;
        for (int i = 0; i < 3; i++) {
            // Each of the three passes either grows mix or folds accum into ta. The test is a
            // signed int subtraction, which can wrap, so a very large ta - accum can compare as
            // small.
            if (ta - accum > 8) mix += (ta ^ mix) - (Integer.reverse(seed) ^ mix);
            else ta += accum ^ ta;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte plus 1 makes both operands at least 1, so the gcd loop ends with left >= 1.
        long left  = Math.abs((long) a) + (ta & 0xff) + 1L;
        long right = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (right != 0L) {
            // With left 12 and right 18 the pairs run (18, 12), (12, 6), (6, 0), leaving left = 6.
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // The int on the right is (ta ^ (rotateLeft(mix, 28) - accum)), because - binds before ^.
        // It is widened before the XOR with the long gcd.
        return left ^ (ta ^ Integer.rotateLeft(mix, 28) - accum);
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order under prefix +
     * key + hex tag. state and acc0 carry across entries, so an entry's tag depends on all the
     * entries before it. A null prefix acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc0 = 271373448;
        int seedRot = Integer.bitCount(state) ^ 0x102cd488;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is called on a
            // real string.
            String originalKey = String.valueOf(e.getKey());
            int kHash = originalKey.hashCode();
            // Starts each entry from the acc0 left by the previous entry, mixed with the
            // bit-reversed key hash.
            int st = acc0 + Integer.rotateRight(seedRot, seedRot & 0x1f) + (Integer.reverse(kHash) ^ state);
            for (int k = 0; k < 3; k++) {
                if (st * seed == state) st -= seed ^ st ^ seedRot * st;
                else state = ((seedRot | seedRot) ^ seedRot & 0x190) + (seed ^ seedRot);
            }
            // Parses as state -= state * state - (reverseBytes(st) ^ state). The squaring wraps in
            // int arithmetic.
            state -= state * state - (Integer.reverseBytes(st) ^ state);
            acc0 = st + ((kHash + st) * 909 ^ (seedRot + state) * 235);
            // toHexString gives 1 to 8 lowercase unsigned hex digits. If two entries produce the
            // same final key, put keeps only the later value. Values pass through String.valueOf,
            // so a null value is stored as "null".
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(acc0, 7) ^ state ^ seedRot),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64. The low six bits of the mix plus 32
     * give codes 32 to 95, from space through underscore.
     */
    public String hashToText(String input) {
        int state = seed;
        int cur = 271372764;
        // sc starts from the byte-reversed seed; cur and sc are replaced after each character, so
        // every character's output depends on those before it.
        int sc = Integer.reverseBytes(state) ^ 0x102cd1dc;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = cur + (sc - seed + (Integer.bitCount(state) ^ sc));
            // Precedence gives sc + (seed * t + ((sc | ch) ^ (sc & 0x3e0))), so the character
            // enters through the OR with sc.
            int mix = sc + (seed * t + ((sc | ch) ^ sc & 0x3e0));
            for (int k = 0; k < 3; k++) {
                // lowestOneBit(ch) is the lowest set bit of the character code: 1 for 'A' (65) and
                // 0 for a zero char. XORed three times with an unchanged value, it toggles mix
                // once in total.
                mix ^= Integer.lowestOneBit(ch);
                state -= ((t | mix) ^ t & 0x188) + (seed ^ state);
            }
            cur = t - (seed * t + (mix ^ mix));
            sc = (mix + ch) * 799;
            // For example, a masked value of 33 appends code 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(cur, 22) - sc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The only method that delegates. The input first passes through a new Scrambler's
     * mixValueAlt, then through local rounds with seed, so the result also depends on that class.
     */
    public int mixInt(int a) {
        int t = new Scrambler().mixValueAlt(a) ^ seed;
        int acc = Integer.bitCount(t) ^ 0x102cd172;
        int base = acc ^ (acc >> (acc & 0x1f)) + (acc - seed);
        int r = t - (base + 271372658) * 639;
        for (int i = 0; i < 2; i++) {
            // Parses as r ^= base ^ base ^ (base + r), with + binding before ^.
            r ^= base ^ base ^ base + r;
        }
        // The rotation uses only the low five bits of seed, so seeds that differ only above bit 4
        // rotate by the same amount.
        int rotated = Integer.rotateRight(r, seed & 0x1f) - (base + base);
        return rotated ^ Integer.rotateLeft(271372658 + ((271372658 + rotated) * 527 - Integer.rotateRight(rotated, 18)), 29) + base;
    }

    /**
     * Runs a state machine over the first 32 elements and returns the last index whose derived
     * check value equals key, or -1 when none does or arr is null. It compares derived values, not
     * arr[i] with key. key also seeds mix, so the same array can match at different indices for
     * different keys.
     */
    public int probeIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int base0 = 271373151;
        int k = Integer.reverseBytes(mix) ^ 0x102cd35f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int piv = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as mix - (base0 + v) * 675 + ((base0 | k) ^ (base0 & 0x91)). The element
            // value enters here and in the shift at the end of the pass.
            mix = mix - (base0 + v) * 675 + ((base0 | k) ^ base0 & 0x91);
            int ac = k + k;
            switch (ac & 3) {
                case 0:
                    mix += (mix | base0) ^ mix & 0x14b;
                    break;
                case 1:
                    mix ^= k - mix;
                    break;
                case 2:
                    mix += base0 + base0 - (mix - base0);
                    break;
                default:
                    base0 += mix - v;
            }
            int next = base0 + (ac ^ ((k | base0) ^ k & 0x191));
            // Parses as (k | next) ^ (next & 0x88) ^ (next >> (v & 0x1f)). The shift is
            // arithmetic, so a negative next fills with ones.
            k = (k | next) ^ next & 0x88 ^ next >> (v & 0x1f);
            base0 = next - (k - mix + (k + k));
            // A later match overwrites piv, so the last matching index wins.
            if ((Integer.rotateLeft(base0, 20) + k ^ mix) == key) piv = i;
        }
        return piv;
    }

    /**
     * Like combineHash, this returns the gcd of |a| and |b| after adding masked mix bytes, XORed
     * with a sign-extended mixed int; a and b also seed s together with seed.
     */
    public long mixLongPair(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.reverse(s) ^ 0x102cd39f;
        int t = s + ((s | s) ^ s & 0x2f1);
        // The two low bits choose u. Values 2 and 3 both take the default formula.
        int mod = (Integer.bitCount(t) ^ 0x102cd39f) & 3;
        int u;
        switch (mod) {
            case 0: u = 271373215 - t * r; break;
            // Parses as (r - 271373215) ^ (r + r).
            case 1: u = r - 271373215 ^ r + r; break;
            default: u = 0x102cd39f ^ r * a + seed * 271373215;
        }
        int t1 = t - ((u ^ seed) - (t + t));
        int r2 = u - (seed + r ^ (Integer.reverse(r) ^ u));
        // Widening before Math.abs and adding at least 1 keeps both A and B positive, so the loop
        // below ends with A equal to their gcd, which is at least 1.
        long A = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long B = Math.abs((long) b) + (r2 & 0xff) + 1L;
        while (B != 0L) { long tmp = A; A = B; B = tmp % B; }
        // Parses as A ^ (t1 ^ (rotateLeft(r2, 5) + r)); the int is sign-extended before the long
        // XOR.
        return A ^ (t1 ^ Integer.rotateLeft(r2, 5) + r);
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix from 0 to 1f drawn
     * from the running state. Equal texts share a count only when their suffixes also match. Map
     * order is the order in which each key first appears.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int keyRot = 271373162;
        int k = Integer.reverseBytes(s) ^ 0x102cd36a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            // A null element hashes as 0 and later becomes the empty text. Only the low five bits
            // of the hash are used, as a shift amount from 0 to 31.
            int h = (v == null ? 0 : v.hashCode()) & 0x1f;
            int shifted = s - (keyRot >>> h);
            int accum = k ^ (keyRot ^ shifted) - Integer.rotateLeft(keyRot, 0);
            int t = (Integer.lowestOneBit(keyRot) ^ accum) - (keyRot + accum);
            // Parses as shifted ^ ((reverseBytes(accum) ^ shifted) + (t >> (shifted & 0x1f))); s
            // carries into the next string.
            s = shifted ^ (Integer.reverseBytes(accum) ^ shifted) + (t >> (shifted & 0x1f));
            k = accum - ((s + accum) * 767 ^ t * t);
            keyRot = (k >>> h) + (seed ^ s);
            // A masked value of 26 gives the suffix "1a", so " cat " is counted under "cat1a".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(keyRot, 10) - k ^ s) & 0x1f);
            Integer old = m.get(key);
            // The count starts at 1 on first sight and rises by one for each repeat of the same
            // key.
            m.put(key, (old == null ? 1 : old + 1));
        }
        return m;
    }

    /**
     * Returns running totals: out[i] is pref after subtracting i + 1 packed longs, one per
     * element. Long subtraction wraps on overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x102cd161;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = k + (s ^ s);
            int t = (base + 271372641) * 863;
            // Only the low five bits of v choose the shift, so v = 3 and v = 35 shift t by the
            // same amount.
            int state = t ^ t << (v & 0x1f);
            k = base - v + (base << 1) - (Integer.reverseBytes(v) ^ 0x102cd161);
            s = (state ^ 271372641 - state + (271372641 + v) * 73 ^ 1) - 1510283386;
            // Precedence makes this ((long) X << 32) ^ (271372641 & 0xffffffffL). The high half
            // comes from the mixed int and the low half is that fixed constant.
            pref -= (long) (Integer.rotateLeft(271372641, 29) + k ^ s) << 32 ^ 271372641 & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Same contract as probeIndex with a different state update: it returns the last index whose
     * check value equals key, or -1.
     */
    public int probeIndexAlt(int[] arr, int key) {
        int s = seed ^ key;
        int acc = 0x102cd242 ^ Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int spread = (Integer.highestOneBit(s) ^ s) + (acc + s);
            // Parses as (acc | s) ^ (s & 0x299) ^ (spread << (s & 0x1f)), because shifts bind
            // before & and & binds before ^.
            int shifted = (acc | s) ^ s & 0x299 ^ spread << (s & 0x1f);
            int folded = shifted ^ (Integer.reverse(shifted) ^ spread) + s * s;
            int probe = spread ^ folded * spread;
            // An arithmetic right shift of probe, compared as a signed int with 5, decides whether
            // s is rebuilt or only folded is adjusted.
            if (probe >> (folded & 0x1f) >= 5) {
                int adjusted = s ^ Integer.rotateRight(probe, v & 0x1f) - (v + folded);
                s = adjusted - (((probe | folded) ^ probe & 0xd7) + (Integer.lowestOneBit(seed) ^ adjusted));
            } else {
                folded -= s + folded - ((seed | probe) ^ probe & 0xf7);
            }
            // acc carries to the next element and feeds both the spread and the match check.
            acc = folded + ((s | s) ^ s & 0x2f2);
            if ((Integer.rotateLeft(probe, 31) + acc ^ s) == key) pos = i;
        }
        return pos;
    }

    /**
     * Returns one byte per input byte (up to 32), keyed by key ^ seed. Each output is the low 8
     * bits of an int mix, and s and base0 carry from byte to byte.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int s = key ^ seed;
        Integer.reverse(s);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int base0 = 271372924;
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b ranges from -128 to 127 and is sign-extended in the
            // products below.
            byte b = data[i];
            int cur = s * b ^ Integer.rotateRight(s, s & 0x1f);
            base0 -= (cur + b) * 83;
            int v = cur - Integer.rotateRight(base0, cur & 0x1f);
            int t = v ^ v + v + ((b | s) ^ s & 0x2e1);
            // Three rounds tie s and t together. The s left after them starts the next byte.
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(s, s & 0x1f);
                s -= rot - (t - seed);
                t += (seed + s) * 747;
            }
            // Parses as s ^ (rotateLeft(base0, 18) + t); the (byte) cast keeps only the low 8
            // bits.
            out[i] = (byte) (s ^ Integer.rotateLeft(base0, 18) + t);
        }
        return out;
    }

    /**
     * Copies each entry, with the value as text, under prefix + key + hex tag. The switch on two
     * low bits then changes k, s or acc, so later tags depend on earlier keys.
     */
    public Map<String, String> rehashMapValues(Map<String, String> input, String prefix) {
        int s = seed;
        int acc = 271373068;
        int k = Integer.reverse(s) ^ 0x102cd30c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null" before hashing.
            String n = String.valueOf(e.getKey());
            int nh = n.hashCode();
            int rot = acc ^ Integer.rotateLeft(s, s & 0x1f);
            int v;
            // Compares the rotated mix with the key hash as signed ints to choose between two
            // derivations of v.
            if (Integer.rotateRight(rot, nh & 0x1f) < nh) {
                int t = s + ((seed + k) * 443 - Integer.rotateLeft(s, k & 0x1f));
                v = t - (nh ^ t);
            } else {
                v = s ^ rot * s;
            }
            s = v + Integer.rotateRight(k, seed & 0x1f);
            acc = rot + (k + rot);
            // The two low bits of (highestOneBit(acc) ^ s) select case 0 to 3.
            switch ((Integer.highestOneBit(acc) ^ s) & 3) {
                case 0:
                    k -= s ^ k;
                    break;
                case 1:
                    s -= s * k ^ seed + acc;
                    break;
                case 2:
                    acc = k - acc ^ (Integer.bitCount(k) ^ k);
                    break;
                case 3:
                    s ^= acc;
                    break;
                default:
                    acc -= Integer.rotateRight(k, k & 0x1f);
            }
            // Colliding final keys keep only the later value, as put replaces.
            out.put(prefix + n + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, together with key and seed, into one int. A character enters only
     * through its low five bits, used as shift amounts, so 'A' (65) and 'a' (97), which share
     * those bits, have the same effect at a given position.
     */
    public int hashString(String s, int key) {
        int acc = key ^ seed;
        int poly = 271372635;
        int sc = Integer.bitCount(acc) ^ 0x102cd15b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            Integer.bitCount(poly);
            for (int r = 0; r < 3; r++) {
                // Three passes subtract the same amount, because acc and poly do not change inside
                // this loop.
                sc -= Integer.rotateRight(acc, acc & 0x1f) + (poly - acc);
            }
            for (int q = 0; q < 2; q++) {
                // Two left shifts by ch & 31, then one right rotation by the same amount. For 'A'
                // the amount is 1; for a space (32) it is 0, and acc is left unchanged.
                acc = acc << (ch & 31);
            }
            acc = Integer.rotateRight(acc, ch & 31);
            int shift = sc & 0x1f;
            // Both right shifts are arithmetic and use sc's low five bits, so a negative acc or sc
            // fills with ones.
            poly = (acc >> shift) + (seed * sc - (sc >> shift));
        }
        return Integer.rotateLeft(poly, 25) + sc ^ acc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, so joining the chunks
     * gives those characters in reverse order. A chunk closes when three low bits of the mix are
     * zero; the remainder becomes the last chunk, so no chunk is empty.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int cur = 271372557;
        int acc = Integer.reverseBytes(state) ^ 0x102cd10d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards: for "abc" the characters arrive as c, b, a.
            char ch = s.charAt(n - 1 - i);
            // Case selection mixes the character into the two low bits of state + ch.
            switch ((state + ch) & 3) {
                case 0: acc = state >> (acc & 0x1f); break;
                case 1: state += acc * state; break;
                case 2: cur -= acc << (seed & 0x1f); break;
                default: state ^= (acc | acc) ^ acc & 0x62 ^ (state ^ ch);
            }
            int[] parts = new int[3];
            int t = state * cur - (cur ^ seed);
            cur = (t + t) * 317 ^ t;
            parts[0] = Integer.rotateRight(state, seed & 0x1f);
            parts[1] = seed ^ acc;
            parts[2] = (cur | state) ^ cur & 0x342;
            // Each parts value gives a rotation amount through its low five bits.
            for (int r = 0; r < 3; r++) {
                acc += seed + state ^ Integer.rotateLeft(cur, parts[r] & 0x1f);
            }
            acc -= Integer.rotateRight(state, seed & 0x1f);
            state += (Integer.reverse(seed) ^ cur) + (cur + acc) * 873;
            sb.append(ch);
            // The character is appended before the test, so a closed chunk holds at least one
            // character.
            if (((Integer.rotateLeft(cur, 19) ^ state ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing remainder; empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last toward the first, into one long. Its low 32 bits
     * are sc and its high 32 bits mix sc, mul and acc.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int sc = 271372806;
        int mul = Integer.reverse(acc) ^ 0x102cd206;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long z = arr[n - 1 - i];
            // XORs the upper and lower 32 bits, so all 64 bits of each long reach the int state.
            int zz = (int) (z ^ z >>> 32);
            sc ^= sc - zz;
            int t = (mul & 0x7f ^ (mul | mul)) + (sc << (seed & 0x1f));
            // Rotation by acc's low bits, then two low bits, select case 0 to 3.
            switch (Integer.rotateRight(sc, acc & 0x1f) & 3) {
                case 0: t += seed; break;
                case 1: acc += acc - acc; break;
                case 2: sc += (acc | t) ^ acc & 0xf5; break;
                case 3: acc ^= (zz + acc) * 57; break;
                default: acc = (seed | t) ^ t & 0x208;
            }
            mul = t + acc + (sc ^ acc);
        }
        // Precedence makes this ((long) X << 32) ^ (sc & 0xffffffffL), where X is (rotateLeft(sc,
        // 2) + mul) ^ acc.
        return (long) (Integer.rotateLeft(sc, 2) + mul ^ acc) << 32 ^ sc & 0xffffffffL;
    }

    /**
     * Keyed byte scrambler: one output byte per input byte (up to 32), with s, g and cur carried
     * between bytes.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int s = key ^ seed;
        int g = 271372969;
        int cur = Integer.reverse(s) ^ 0x102cd2a9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int cur2 = cur + g * b;
            // j takes the values 2 and then 1 and enters the g update in each pass.
            for (int j = 2; j > 0; j--) {
                cur2 = Integer.rotateLeft(cur2, cur2 & 0x1f);
                g = g + cur2 - (g + j) * 801;
            }
            int shift = s & 0x1f;
            // Parses as (cur2 << shift) ^ rotateLeft(s, shift), with both amounts taken from s.
            cur = cur2 << shift ^ Integer.rotateLeft(s, shift);
            int diff = s - b;
            int t = g ^ diff;
            g = t + ((Integer.reverseBytes(cur) ^ cur) - (b + t));
            // Parses as ((s | cur) ^ (s & 0x6a)) & 3. Values 2 and 3 share the default branch.
            switch (((s | cur) ^ s & 0x6a) & 3) {
                case 0: g -= Integer.rotateLeft(g, seed & 0x1f); break;
                case 1: s -= cur - s - diff; break;
                default: cur += Integer.lowestOneBit(seed) ^ cur;
            }
            s = (cur + s) * 173 - (s ^ g);
            // The (byte) cast keeps the low 8 bits of the three-way XOR.
            res[i] = (byte) (Integer.rotateLeft(g, 15) ^ s ^ cur);
        }
        return res;
    }

    /**
     * Emits one character per position of the first 64, each with a code from 32 to 95, built from
     * state, base and mix carried forward between positions.
     */
    public String scrambleText(String input) {
        int state = seed;
        int base = 271373423;
        int mix = Integer.reverse(state) ^ 0x102cd46f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int shift = state & 0x1f;
            // The rotation amount comes from state's low five bits, recomputed each pass.
            mix = Integer.rotateLeft(mix, shift) + (state + base) + (Integer.rotateRight(base, shift) + ((seed | base) ^ base & 0x3ac));
            state = mix - state;
            // lowestOneBit(base) ^ base clears base's lowest set bit, and the signed comparison
            // with base chooses which variable is updated.
            if ((Integer.lowestOneBit(base) ^ base) <= base) state += (state | base) ^ state & 0x282;
            else base -= state;
            sb.append((char) (((Integer.rotateLeft(base, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one output int. s, k and cur carry across elements, and v
     * enters through its bit count, the equality test and a rotation amount.
     */
    public int[] mixIntArray(int[] arr) {
        int s = seed;
        int k = 271372604;
        int cur = Integer.reverse(s) ^ 0x102cd13c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as k ^ ((cur + cur) * 571 + s * s).
            int t = k ^ (cur + cur) * 571 + s * s;
            int mixed = cur + (Integer.bitCount(v) ^ t ^ ((cur | t) ^ cur & 0x238));
            int w = t + (Integer.rotateRight(t, t & 0x1f) + (s ^ seed));
            int next;
            // Branches on whether s + v equals w; only the unequal branch updates s here.
            if (s + v != w) {
                next = mixed - (((w | w) ^ w & 0x2c7) + (w >>> (w & 0x1f)));
                s -= (s + next) * 385 ^ Integer.rotateRight(next, v & 0x1f);
            } else {
                next = mixed - (s + w + (seed + w));
            }
            // reverseBytes(0) is 0, so the test is s >= 0. A non-negative s then loses s >> (s &
            // 0x1f); a negative one takes the seed-based term instead.
            s -= (Integer.reverseBytes(0) ^ s) >= 0 ? s >> (s & 0x1f) : seed * w ^ s;
            cur = next + ((Integer.bitCount(w) ^ s) + (next ^ w));
            k = w + Integer.rotateRight(w, v & 0x1f);
            out[i] = Integer.rotateLeft(k, 11) - cur ^ s;
        }
        return out;
    }

    /**
     * Groups values into 11 buckets keyed 0 to 10. The TreeMap returns them in ascending key order
     * and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = seed;
        int t = 271373025;
        int k = Integer.reverseBytes(s) ^ 0x102cd2e1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int spread = (k ^ Integer.bitCount(t)) - (seed + s);
            // Parses as s ^ ((t * t) ^ (t ^ t)); the square wraps in int arithmetic.
            int squared = s ^ (t * t ^ (t ^ t));
            t -= Integer.lowestOneBit(squared) ^ spread ^ (t ^ spread);
            int sum = t + squared;
            int mixed;
            if (sum == 29) {
                mixed = squared ^ sum * 829 + Integer.rotateRight(spread, squared & 0x1f);
            } else {
                mixed = squared + sum;
            }
            int folded = mixed + (mixed + t);
            k = folded * folded;
            s = folded ^ (folded >>> (folded & 0x1f)) + folded * k;
            // & 0x7fffffff clears the sign bit, so % 11 is never negative; a masked value of 25
            // lands in bucket 3.
            int bucket = ((Integer.rotateLeft(t, 4) ^ s ^ k) & 0x7fffffff) % 11;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            // Stores v ^ k rather than v; each list keeps arrival order.
            lst.add(v ^ k);
        }
        return m;
    }

    /**
     * Derives one int per input (up to 32) and returns those derived ints sorted, not the input
     * values; the flag selects descending instead of ascending order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int k = Integer.reverse(acc) ^ 0x102cd49b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Only v's low five bits enter, as the shift of the constant.
            acc = acc ^ (Integer.bitCount(acc) ^ acc) ^ (271373467 >> (v & 0x1f) ^ 271373467 * k);
            k = k * acc ^ (seed + acc) * 985;
            for (int r = 2; r > 0; r--) {
                // acc + r < acc holds only when the addition overflows, that is when acc is within
                // r of Integer.MAX_VALUE.
                if (acc + r < acc) acc -= 271373467 - k;
                else k += (acc + 271373467) * 283;
            }
            out[i] = Integer.rotateLeft(271373467, 9) ^ acc ^ k;
        }
        // insertion sort; descending order when the flag is set
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int j = p - 1;
            // Strict comparisons keep equal values in their original order. Ascending on [3, 1,
            // 2]: key 1 moves 3 right, giving [1, 3, 2]; key 2 moves 3 right, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each double by a factor from 1 to 128 and divides by |st| + 1, which is at least
     * 1. Each output's magnitude is therefore at most 128 times the input's, and zero, infinite
     * and NaN inputs stay zero, infinite and NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = 271373254;
        int st = Integer.reverseBytes(state) ^ 0x102cd3c6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            // Casting the 64-bit pattern to int keeps its low 32 bits; for 1.0 those bits are all
            // zero.
            int v = (int) Double.doubleToLongBits(d);
            acc -= (seed + st) * 209;
            for (int k = 0; k < 3; k++) {
                int zero = acc ^ acc;
                if (zero < 1) acc -= state - v - (acc + state) * 399;
                else acc += zero;
            }
            int t = st - (acc >> (seed & 0x1f));
            // A wrap-sensitive test: it holds when state is positive and the sum does not
            // overflow, or when state is negative and the sum wraps.
            if (t + state > t) {
                t ^= acc * acc;
                state ^= state - t;
            } else {
                acc -= acc * acc ^ (acc ^ acc);
            }
            st = t ^ seed * state;
            // Multiplying by v means an element whose low 32 bits are zero leaves state at zero
            // for the next element.
            state = (state ^ (acc + st) * 45) * v;
            out[i] = d * (((Integer.rotateLeft(acc, 21) - st ^ state) & 0x7f) + 1.0) / (Math.abs((double) st) + 1.0);
        }
        return out;
    }

    /**
     * Running totals like cumulativeHashes, but each packed long takes acc as its unsigned low
     * half, and out[i] is cur after i + 1 subtractions.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc = 271372593;
        int k = Integer.reverse(state) ^ 0x102cd131;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - (((seed | state) ^ state & 0x2bf) + (state ^ Integer.highestOneBit(state)));
            int u = t ^ (Integer.bitCount(k) ^ t);
            // Parses as (u >>> (u & 0x1f)) - ((((t | k) ^ (t & 0x3ac)) - (t ^ k) + u) * 359).
            int w = (u >>> (u & 0x1f)) - (((t | k) ^ t & 0x3ac) - (t ^ k) + u) * 359;
            int shift = w & 0x1f;
            // Arithmetic shift of k by w's low five bits, compared as signed with 23, picks how
            // state is rebuilt.
            if (k >> shift >= 23) {
                k ^= (k + v) * 291;
                state = w - (Integer.rotateLeft(k, shift) - w * v);
            } else {
                state = Integer.lowestOneBit(k) ^ u ^ w;
            }
            int x = (seed + k) * 857 - (v + k) * 389;
            acc = x + (x + state);
            // Packs ((rotateLeft(acc, 22) - k) ^ state) into the high half and acc into the low
            // half before subtracting.
            cur -= (long) (Integer.rotateLeft(acc, 22) - k ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Running XOR of packed longs, so out[i] ^ out[i - 1] recovers the value packed for element i.
     */
    public long[] chainLongs(int[] arr) {
        int state = seed;
        int acc = 271373491;
        int k = Integer.reverseBytes(state) ^ 0x102cd4b3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                k ^= acc ^ state;
                // Leaves state with its highest set bit cleared: 12 (binary 1100) becomes 4, and a
                // negative state loses its sign bit.
                state = state - state + (Integer.highestOneBit(state) ^ state);
            }
            state = acc - seed - ((seed | k) ^ k & 0x2d7);
            int t = (k >>> (k & 0x1f)) - Integer.rotateRight(k, acc & 0x1f) ^ acc;
            // Two low bits of k + state select case 0 to 3; only the default uses v directly.
            switch ((k + state) & 3) {
                case 0: state = Integer.rotateRight(state, t & 0x1f) ^ ((k | state) ^ k & 0x2f9); break;
                case 1: state = (state + state) * 433 ^ state; break;
                case 2: k ^= Integer.reverse(k) ^ state; break;
                default: state = v * t + t * t;
            }
            acc = t - state ^ (k + state) * 35;
            k = state - seed;
            // The high half is (rotateLeft(acc, 13) - k) ^ state and the low half is acc as
            // unsigned.
            cur ^= (long) (Integer.rotateLeft(acc, 13) - k ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters, read last to first, adds 1 to 4 to one
     * counter, so for n characters the counters sum to between n and 4n. Null or empty input gives
     * all zeros.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int acc = 0x102cd43f ^ Integer.reverse(state);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int cur = acc - seed;
            for (int r = 0; r < 2; r++) {
                // state * state can wrap negative, so the comparison is on the wrapped product.
                if (state * state <= acc) state -= (acc >>> (state & 0x1f)) + (acc ^ c);
                else state += acc >>> (state & 0x1f);
            }
            // Parses as cur + ((lowestOneBit(acc) ^ acc) ^ (cur >>> (state & 0x1f))).
            int k = cur + (Integer.lowestOneBit(acc) ^ acc ^ cur >>> (state & 0x1f));
            int shift = k & 0x1f;
            state = Integer.rotateLeft(acc, shift) - state * k;
            int t = k - ((Integer.reverseBytes(state) ^ state) + Integer.rotateLeft(acc, shift));
            if (acc - t > state) {
                t -= (t + state) * 27 - (Integer.reverseBytes(state) ^ state);
                state = acc + acc ^ state - acc;
            } else {
                acc = (acc + acc) * 5 + (state + t) * 853 ^ acc;
            }
            // The sign bit is cleared before % 13, so h is from 0 to 12.
            int h = ((Integer.rotateLeft(Integer.rotateLeft(acc, state & 0x1f) ^ t, 30) + acc ^ state) & 0x7fffffff) % 13;
            // (acc & 3) + 1 is between 1 and 4.
            buckets[h] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Keyed byte mixer returning one byte per input byte (up to 32), with k, st and acc carried
     * forward.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int acc = key ^ seed;
        int k = 271373491;
        int st = Integer.reverse(acc) ^ 0x102cd4b3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            st ^= k >> (b & 0x1f);
            // highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE; of 0 it is 0;
            // of 5 it is 4.
            int t = (k >> (seed & 0x1f)) - (acc ^ Integer.highestOneBit(b));
            for (int j = 0; j < 4; j++) {
                // Four rounds; the subtracted term parses as (t | st) ^ (t & 0x20e).
                k = k + (t ^ k) ^ (Integer.reverse(t) ^ st) - ((t | st) ^ t & 0x20e);
            }
            k = k + (st ^ b) - (st - seed);
            acc = t << (st & 0x1f) ^ t;
            // Parses as (rotateLeft(k, 24) + st) ^ acc, keeping the low 8 bits.
            res[i] = (byte) (Integer.rotateLeft(k, 24) + st ^ acc);
        }
        return res;
    }

    /**
     * Returns the last index whose derived check value equals key, or -1 when none does or arr is
     * null.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int s = seed ^ key;
        int k = 271372565;
        int acc = Integer.reverseBytes(s) ^ 0x102cd115;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k -= acc ^ k;
            int t = s ^ (s ^ seed);
            int next;
            // Multiplication binds before &, so ((k + v) * 297) & 3 selects the case; 2 and 3
            // share the default.
            switch ((k + v) * 297 & 3) {
                case 0:
                    next = t - (k >> (seed & 0x1f));
                    break;
                case 1:
                    next = t + (t - seed ^ t + t);
                    break;
                default:
                    next = t - (t - v ^ k * t);
            }
            acc += (k | next) ^ k & 0x10;
            s = next + ((acc ^ acc) - Integer.rotateLeft(acc, seed & 0x1f));
            // A later match overwrites pos, so the last match wins.
            if ((Integer.rotateLeft(k, 1) ^ s ^ acc) == key) pos = i;
        }
        return pos;
    }

    /**
     * Maps each of the first 32 ints to one int, with k and cur carried across elements.
     */
    public int[] mixIntsDeep(int[] arr) {
        int k = 271372899;
        int cur = Integer.bitCount(seed) ^ 0x102cd263;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(cur);
            // The test holds exactly when reverseBytes(cur) is non-zero, that is whenever cur is
            // non-zero.
            if ((Integer.reverseBytes(cur) ^ k) != k) {
                int t = k + Integer.rotateRight(k, cur & 0x1f);
                k = t - (t + t) * 225;
            } else {
                cur = (cur + seed) * 355 ^ ((cur | cur) ^ cur & 0x25f);
            }
            int rounds = 3;
            int u;
            // The do-while body runs three times, and u keeps the value from the last pass.
            do {
                k -= k ^ k;
                u = cur - seed ^ cur + cur;
            } while (--rounds > 0);
            // cur is rebuilt from k and v, so the next element's branch depends on this element.
            cur = Integer.rotateRight(k, v & 0x1f) ^ k * v;
            int w = (v + cur) * 455 ^ (Integer.highestOneBit(v) ^ u);
            k -= w + w;
            res[i] = w ^ Integer.rotateLeft(k, 2) + cur;
        }
        return res;
    }

    /**
     * Groups values into 12 buckets keyed 0 to 11, in order of each bucket's first use, storing v
     * ^ acc for each element.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int s = seed;
        int acc = 0x102cd164 ^ Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s -= Integer.highestOneBit(acc) ^ s;
            int b = acc - (s + acc + (Integer.highestOneBit(acc) ^ s));
            int c = Integer.rotateRight(s, v & 0x1f) ^ (b ^ v);
            // The signed comparison of the wrapped product (c + s) * 725 with b picks the formula
            // for d.
            int d = (c + s) * 725 > b ? c * c - (b + c) * 569 : b - (b ^ s);
            acc = (seed ^ s) - (s - c) ^ d;
            int mod = (Integer.rotateLeft(c, 27) ^ s ^ acc) & 0x7fffffff;
            // The masked value is non-negative, so the bucket is 0 to 11; 25 gives 1.
            int bucket = mod % 12;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in their given order, into pieces. Joining the returned
     * array gives exactly those characters, and no piece is empty because each character is
     * appended before the split test.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int a = 271373270;
        int m = Integer.reverseBytes(state) ^ 0x102cd3d6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a ^= (a * a);
            m ^= state * seed;
            // Compares an unsigned shift of state with the character code.
            if (state >>> (state & 31) == c) {
                a = state * seed - (a + seed);
                state -= a ^ a;
            } else {
                m = state - a;
            }
            for (int k = 0; k < 4; k++) {
                // Four passes; a + state < state holds when a is positive and the sum wraps, or
                // when a is negative and it does not.
                if (a + state < state) m -= a + m - (m ^ a);
                else m = (a | state) ^ a & 0x18e ^ state >>> (seed & 31);
            }
            state ^= Integer.rotateRight(state, m & 31);
            sb.append(c);
            // & 6 tests only bits 1 and 2; the piece closes when both are zero.
            if (((Integer.rotateLeft(a, 20) + m ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing remainder; empty input returns an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups values into 9 buckets keyed 0 to 8, in order of first use, storing v ^ cur for each
     * element.
     */
    public Map<Integer, List<Integer>> bucketByModNine(int[] arr) {
        int h = seed;
        int base = 271373137;
        int cur = Integer.reverseBytes(h) ^ 0x102cd351;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            cur = (cur ^ base + v ^ v) + (h + base);
            int t = (base | base) ^ base & 0x1bf;
            // Parses as t ^ ((highestOneBit(v) ^ t) - (base ^ t)).
            h = t ^ (Integer.highestOneBit(v) ^ t) - (base ^ t);
            for (int r = 0; r < 1; r++) {
                cur ^= (base ^ cur) - (cur + v);
                base -= cur ^ h ^ h - seed;
            }
            // Arithmetic right shift of base by its own low five bits.
            base >>= base & 0x1f;
            for (int q = 0; q < 4; q++) {
                t = h ^ Integer.rotateRight(cur, cur & 0x1f);
                h = t + (t - base);
            }
            int mod = (Integer.rotateLeft(base, 2) ^ h ^ cur) & 0x7FFFFFFF;
            // The sign bit is cleared first, so the bucket is 0 to 8; 20 gives 2.
            int bucket = mod % 9;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            lst.add(v ^ cur);
        }
        return buckets;
    }

    /**
     * Copies entries, with values as text, under prefix + key + hex tag. state carries across
     * entries, so each tag depends on the keys before it.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int k = 0x102cd28a ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String originalKey = String.valueOf(e.getKey());
            // The key hash is mixed with the running state before use.
            int kHash = originalKey.hashCode() ^ state;
            int t = state + ((state | kHash) ^ state & 0x16e);
            int u = t ^ t - kHash - ((k | kHash) ^ k & 0x20e);
            state = (u ^ kHash >> (u & 0x1f) ^ Integer.rotateRight(kHash, k & 0x1f)) + (kHash >>> (kHash & 0x1f));
            int mix = kHash - state * kHash;
            Integer.reverse(mix);
            for (int r = 0; r < 3; r++) {
                // state and seed do not change in this loop, so the three XORs of the same amount
                // toggle mix once in total.
                mix ^= state * seed - (seed + state);
            }
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(mix, 21) + k ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix from 0 to 1f; unlike
     * countStrings, the full hash code feeds the state.
     */
    public Map<String, Integer> countWithTrim(String[] arr) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int acc0 = 271373203;
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int h = (v == null ? 0 : v.hashCode());
            int[] parts = new int[2];
            int mix = Integer.reverse(seed) ^ acc0 ^ (s + s) * 709;
            s ^= Integer.rotateLeft(acc0, seed & 0x1f);
            // Parses as acc0 -= (h + mix) ^ (seed ^ mix).
            acc0 -= h + mix ^ (seed ^ mix);
            parts[0] = (acc0 | mix) ^ acc0 & 0x21c;
            parts[1] = (acc0 + mix) * 909;
            for (int r = 0; r < 2; r++) {
                int p = parts[r];
                // Two passes, each folding one parts value into mix.
                mix = (mix + p) * 789 - (s - p);
            }
            // A null element contributes the empty text; a masked value of 7 gives suffix "7".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(acc0, 26) ^ s ^ mix) & 0x1f);
            Integer old = out.get(key);
            out.put(key, (old == null ? 1 : old + 1));
        }
        return out;
    }

    /**
     * Keyed byte mixer returning one byte per input byte (up to 32), with M, k and acc carried
     * forward.
     */
    public byte[] mixBytesRound(byte[] data, int key) {
        int M = key ^ seed;
        int k = 271372768;
        int acc = Integer.reverseBytes(M) ^ 0x102cd1e0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = seed * M;
            acc -= Integer.rotateRight(M, b & 31) ^ t;
            t = k & 0x107 ^ (k | M);
            M += Integer.highestOneBit(seed) ^ M;
            for (int r = 0; r < 2; r++) {
                // The left operand parses as t ^ (t & 0x246), compared as signed with M.
                if (((t | t) ^ t & 0x246) <= M) M -= (t | acc) ^ t & 0x1eb;
                else t += M >> (acc & 31);
            }
            for (int q = 0; q < 4; q++) {
                k = (M ^ acc) + (seed ^ acc);
                // Four rounds; k is rebuilt from M and acc in each one before M is updated.
                M ^= k * k - ((acc | acc) ^ acc & 0x34b);
            }
            out[i] = (byte) (Integer.rotateLeft(k, 11) ^ M ^ acc);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through two fixed three-pass loops.
     */
    public int combineInts(int a, int b) {
        int s = a ^ b ^ seed;
        int k = 271372688;
        int cur = Integer.reverse(s) ^ 0x102cd190 ^ (s >> (seed & 0x1f) ^ (0x102cd190 ^ s));
        for (int i = 0; i < 3; i++) {
            k += Integer.lowestOneBit(seed) ^ s ^ Integer.rotateLeft(s, k & 0x1f);
            cur ^= s ^ k ^ (Integer.reverseBytes(k) ^ s);
        }
        int x = (k ^ k) - (cur >> (cur & 0x1f));
        int y = k + (x * seed ^ k + k);
        int z = cur + seed * cur;
        for (int i = 0; i < 3; i++) {
            // Parses as (seed | y) ^ (y & 0xa1), compared as signed with 21.
            if (((seed | y) ^ y & 0xa1) >= 21) x = x * z ^ (y ^ z);
            else z ^= (x + z) * 841 + y * i;
        }
        return x - ((y + x) * 489 - (Integer.bitCount(x) ^ z))
                ^ Integer.rotateLeft(y, 10) + z;
    }

    /**
     * Keyed byte scrambler returning one byte per input byte (up to 32), with acc, cur and g
     * carried forward.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int cur = 271373419;
        int g = Integer.reverse(acc) ^ 0x102cd46b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc + (g * g + (acc + g) * 705);
            g += t - (cur - b - (t << (g & 0x1f))) ^ g ^ cur - cur;
            acc = Integer.rotateLeft(g, b & 0x1f);
            cur -= Integer.reverse(g) ^ g;
            for (int j = 0; j < 4; j++) {
                // An arithmetic shift of g by cur's low five bits, compared with 19, chooses
                // between updating acc and updating cur.
                if (g >> (cur & 0x1f) > 19) acc = Integer.rotateRight(cur, acc & 0x1f) ^ (g ^ b);
                else cur += acc * cur ^ cur + cur;
            }
            out[i] = (byte) (Integer.rotateLeft(cur, 15) - g ^ acc);
        }
        return out;
    }

    /**
     * Returns the last index whose derived check value equals key, or -1 when none does or arr is
     * null.
     */
    public int findIndexAlt(int[] arr, int key) {
        int t = seed ^ key;
        int y = 271372789;
        int x = Integer.bitCount(t) ^ 0x102cd1f5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = y + ((Integer.reverseBytes(y) ^ t) + (Integer.highestOneBit(x) ^ y));
            for (int q = 0; q < 3; q++) {
                // Three passes: either x grows or w rotates by t's low five bits.
                if (w >> (x & 0x1f) < x) x += (w + t) * 543;
                else w = Integer.rotateLeft(w, t & 0x1f);
            }
            // Arithmetic shift of w by its own low five bits.
            y = w >> (w & 0x1f);
            x ^= x - v;
            if ((Integer.rotateLeft(y, 10) + x ^ t) == key) pos = i;
        }
        return pos;
    }

    /**
     * Same scaling bounds as scaleDoubles: a factor from 1 to 128 over |k| + 1, so zero, infinite
     * and NaN inputs keep their kind.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int s = seed;
        int acc = 271372931;
        int k = Integer.reverseBytes(s) ^ 0x102cd283;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            int v = (int) Double.doubleToLongBits(d);
            int t = k ^ s + s - ((acc | acc) ^ acc & 0x2bc);
            int u = s ^ s << (acc & 0x1f);
            // Four rounds of wrapping squares and products on acc.
            for (int r = 0; r < 4; r++) {
                acc -= acc * acc ^ (t + acc) * 937;
            }
            acc ^= u << (t & 0x1f) ^ (acc ^ acc);
            s = u + ((Integer.reverse(v) ^ t) + Integer.rotateLeft(acc, acc & 0x1f));
            k = t ^ acc;
            out[i] = d * (((Integer.rotateLeft(acc, 15) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed; the two low bits of a rotated f pick the final tweak, with 2 and 3
     * sharing the default.
     */
    public int mixSingle(int a) {
        int t = seed ^ a;
        int cur = Integer.bitCount(t) ^ 0x102cd482;
        for (int i = 0; i < 3; i++) {
            // Parses as t ^= (t + 271373442 + (reverseBytes(t) ^ 0x102cd482)).
            t ^= t + 271373442 + (Integer.reverseBytes(t) ^ 0x102cd482);
            cur ^= t << (cur & 0x1f);
        }
        int base = (Integer.reverse(a) ^ cur) + cur * cur;
        int d = base + (t - seed + (t ^ seed));
        int e = 271373442 + (a + d - (t << 2));
        int f = Integer.reverseBytes(seed) ^ e ^ (d ^ e);
        int mod = Integer.rotateRight(f, t & 0x1f) & 3;
        switch (mod) {
            case 0: f = Integer.lowestOneBit(seed) ^ t; break;
            case 1: f ^= ((f | d) ^ f & 0x1c3) + seed * t; break;
            default: d *= f;
        }
        return Integer.rotateLeft(f, 29) ^ t ^ d;
    }

    /**
     * Running sums: out[i] is cur after adding i + 1 packed longs, wrapping on overflow.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int s = seed;
        int a = 271373329;
        int acc = Integer.reverse(s) ^ 0x102cd411;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int vShift = v & 0x1f;
            s = s - Integer.rotateLeft(s, vShift) + a + (acc ^ v);
            int accShift = acc & 0x1f;
            int t = a - (Integer.rotateRight(a, accShift) - (s ^ v));
            // A signed comparison decides whether acc is also updated for this element.
            if (Integer.rotateRight(acc, accShift) <= t) {
                a = t ^ acc << vShift;
                acc += acc - seed ^ a * s;
            } else {
                a = t + (Integer.rotateRight(t, seed & 0x1f) + (v + t));
            }
            // The high half is (rotateLeft(a, 1) + acc) ^ s and the low half is a as unsigned.
            cur += (long) (Integer.rotateLeft(a, 1) + acc ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Returns n longs, where n is seedIn clamped to 0..64: a negative seedIn gives an empty list
     * and 100 gives 64. seedIn also enters s, so it affects the values as well as the count.
     */
    public List<Long> generateLongs(int seedIn) {
        int s = seed ^ seedIn;
        int acc = 271372756;
        int mix = Integer.reverse(s) ^ 0x102cd1d4;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0 and feeds the branch test and the s update.
            int k = n - 1 - i;
            for (int j = 2; j > 0; j--) {
                mix ^= Integer.bitCount(mix) ^ acc;
                acc = (acc >>> (seed & 0x1f)) + (mix + j);
            }
            int u = mix + Integer.rotateLeft(acc, s & 0x1f);
            // Signed comparison; acc + k can wrap.
            if (acc + k >= s) {
                int w = s ^ (u ^ acc);
                s = w ^ (acc + u) * 797 - (Integer.reverse(k) ^ w);
            } else {
                acc -= seed + u;
            }
            int t = acc ^ u * u + (s + u) * 661;
            int folded = u ^ (u ^ s ^ (Integer.bitCount(t) ^ u));
            mix = folded ^ ((t | folded) ^ t & 0x287);
            acc = t - ((k | s) ^ s & 0x32c);
            // Packs (rotateLeft(acc, 22) - mix) ^ s into the high half and acc into the low half.
            res.add((long) (Integer.rotateLeft(acc, 22) - mix ^ s) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }
}
