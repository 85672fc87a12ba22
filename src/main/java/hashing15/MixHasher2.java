/*
 * Keeps a mutable int seed and runs each call's inputs through chains of wrapping integer mixing
 * that start from that seed, often combined with a caller key. The results are int or long hashes,
 * per-element scrambled bytes, ints or doubles, strings cut into pieces at state-chosen points,
 * bucket tallies, printable codes, and the index of an array element whose mixed value equals a
 * target. Every method keeps its running state in locals, and none writes seed, so calls can come
 * in any order. A caller who reassigns seed changes all later results. Inputs are capped (arrays
 * at 32 elements, strings at 64 chars, matrices at 16 by 16), and a null array or string is read
 * as empty.
 */
package hashing15;

import app.hash50.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
    /**
     * Read by the methods as the base of their local state. It is public and not final, so
     * assigning it between calls changes every later output.
     */
    public int seed;
    public final long salt;

    /**
     * Two fresh instances start with equal seed and salt values.
     */
    public MixHasher2() {
        this.seed = 869891;
        this.salt = 574468752L;
    }

    /**
     * Output length is min(input.length, 32), and a null input yields an empty array. The key is
     * folded with seed into v, and aux is derived from v. Each input byte enters fold through
     * parts[1] (b ^ fold), and the next position's lane is built from that fold. Each output byte
     * therefore depends on the byte itself, on every earlier byte and on its position, not on the
     * byte alone.
     */
    public byte[] scrambleBytes(byte[] input, int k) {
        int v = k ^ seed;
        int aux = (Integer.reverseBytes(v) ^ 0x223db4f4);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        int fold = 574469364;
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // lane is built only from values left over by the previous byte (v, fold, aux), so
            // this is how state is carried from one position to the next.
            int lane = fold + (v ^ fold ^ v + seed) ^ Integer.rotateRight(v, seed & 31) + (Integer.reverse(aux) ^ v);
            int mix = aux + (seed + lane - aux * lane);
            for (int r = 0; r < 2; r++) {
                int t = lane ^ mix;
                v = t - lane * t;
            }
            int[] parts = new int[2];
            fold = lane - (v - lane);
            aux = v - fold ^ Integer.rotateLeft(v, v & 31);
            // parts holds two words that the following loop folds into fold: one from the mixed
            // state and one carrying the input byte b.
            parts[0] = Integer.reverse(fold) ^ aux;
            parts[1] = b ^ fold;
            for (int r = 0; r < 2; r++) {
                fold ^= Integer.reverse(parts[r]) ^ aux;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(fold, 22) ^ v ^ aux);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements into the running state q/fold/aux and compares a final
     * combination with target. The loop never breaks, so a later match overwrites found. The
     * result is the last matching index, or -1 when nothing matches or nums is null or empty.
     */
    public int findMatchIndex(int[] nums, int target) {
        int q = seed ^ target;
        int aux = (Integer.bitCount(q) ^ 0x223db419);
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        int fold = 574469145;
        for (int i = 0; i < len; i++) {
            int item = nums[i];
            for (int r = 0; r < 2; r++) {
                // When r is 0, aux << 0 equals aux, so the test is false and the else branch runs.
                // Only the r = 1 pass can take the first branch.
                if (aux << (r & 31) < aux) {
                    q += aux - q ^ fold >>> (fold & 31);
                } else {
                    fold ^= Integer.rotateLeft(aux, aux & 31) + (Integer.highestOneBit(aux) ^ aux);
                }
            }
            int sh = fold & 31;
            if (Integer.rotateLeft(q, sh) > fold) {
                aux ^= (Integer.reverseBytes(item) ^ fold) + aux * q;
                fold ^= (seed + aux) * 793 ^ (Integer.lowestOneBit(fold) ^ fold);
            } else {
                aux -= Integer.rotateRight(aux, sh);
            }
            int t = q - (fold - q - (aux ^ fold));
            fold = (fold + seed) * 355 + Integer.rotateLeft(t, seed & 31);
            // The element enters q here, scaled after adding fold. Whether a position matches
            // therefore depends on the whole prefix before it, not on item alone.
            q = t ^ (item + fold) * 577;
            if ((Integer.rotateLeft(fold, 23) ^ q ^ aux) == target) found = i;
        }
        return found;
    }

    /**
     * Walks the first min(length, 64) characters from the last one back to the first and appends
     * each to the current piece. The piece is closed when the low bit of the mixed test value is
     * 0. Every piece holds at least one char, and joining the pieces gives the reversed prefix:
     * "abc" yields pieces whose concatenation is "cba". A null or empty string gives an empty
     * array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int aux = (Integer.bitCount(state) ^ 0x223db566);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int lane = 574469478;
        StringBuilder current = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int mix = lane + ((Integer.bitCount(state) ^ state) + lane * state);
            for (int c = 2; c > 0; c--) {
                // The product wraps on overflow, so this comparison can be true for large mix
                // values as well as small ones. Both passes of the loop test the same mix and
                // seed, so both take the same branch.
                if ((mix + seed) * 629 <= 12) {
                    state ^= (mix + state) * 229 ^ aux << (ch & 31);
                } else {
                    aux -= seed * mix;
                }
            }
            int step;
            if ((state ^ aux) < state) {
                state = (aux | mix) ^ aux & 0x175;
                step = mix + Integer.rotateRight(aux, state & 31);
            } else {
                step = state >>> (aux & 31);
            }
            int fold = step + (Integer.reverseBytes(step) ^ aux ^ state + step);
            lane = fold + ((aux >> (state & 31)) - (fold + aux));
            aux -= Integer.reverseBytes(seed) ^ lane;
            state = seed ^ aux;
            current = current.append(ch);
            // The cut test looks only at the low bit, so on average about half of the positions
            // close a piece.
            if (((Integer.rotateLeft(lane, 29) - aux ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last open piece so the trailing characters are not lost. The check keeps
        // empty strings out of the result.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same reversed scan as splitToArray, but with a different mixer and a cut rule that needs
     * bits 0 and 2 of the test value to be zero. That makes cuts rarer, roughly one position in
     * four.
     */
    public List<String> splitToList(String s) {
        int lane = seed;
        int state = (Integer.bitCount(lane) ^ 0x223db5ef);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int co = 574469615;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int sh = state & 31;
            int mix = co + (co ^ state ^ Integer.rotateLeft(lane, sh));
            for (int r = 0; r < 3; r++) {
                // With r = 0, a rotate by 0 always equals state, so the first pass always
                // subtracts from mix. On r = 1 or 2, equality holds only for bit patterns that
                // repeat under that rotation, such as 0 or -1.
                if (Integer.rotateLeft(state, r & 31) == state) {
                    mix -= Integer.highestOneBit(mix) ^ lane;
                } else {
                    lane = lane * seed + (state + mix);
                }
            }
            co = mix ^ lane - lane + (state + seed);
            // The low two bits choose one of four updates. Cases 1 to 3 feed ch or its reversed
            // bits into the state, and case 0 only rotates co.
            switch ((co - seed) & 3) {
                case 0:
                    co += Integer.rotateRight(co, sh);
                    break;
                case 1:
                    state += (co >> (seed & 31)) - (Integer.reverse(ch) ^ co);
                    break;
                case 2:
                    co = co * lane ^ (lane ^ ch);
                    break;
                default:
                    lane = co >>> (ch & 31);
                    break;
            }
            lane ^= state - co;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(co, 23) + state ^ lane) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reversed scan like the other splitters. Here ch is only appended, never mixed into lane,
     * state or co, so for a given seed the cut positions depend only on position and not on the
     * characters. A piece closes when bits 0 and 2 of the test are both zero.
     */
    public List<String> splitOnFlags(String s) {
        int lane = seed;
        int state = Integer.reverse(lane) ^ 0x223db2d8;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int co = 574468824;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            // Values 2 and 3 of the selector both fall to the default branch.
            switch (Integer.rotateRight(lane, seed & 31) & 3) {
                case 0:
                    lane += co ^ state;
                    break;
                case 1:
                    state ^= (co + state) * 177;
                    break;
                default:
                    lane ^= (seed + lane) * 287 + (co + co);
                    break;
            }
            // mix is 3 * state, computed with additions that wrap on overflow.
            int mix = state + (state + state);
            co = mix + lane;
            state = mix - (Integer.rotateLeft(co, seed & 31) ^ seed * lane);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(co, 1) ^ lane ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each output element is d * scale / (|q| + 1), with scale in 1..128 (the low 7 bits plus
     * one). q is not reassigned inside the loop, so the divisor is fixed for a given seed. d only
     * enters the final product, so the sequence of scales is the same for every input of a given
     * length. A NaN or infinite d passes through as NaN or infinity under IEEE double arithmetic.
     */
    public double[] scaleDoubles(double[] input) {
        int aux = seed;
        int q = (Integer.reverseBytes(aux) ^ 0x223db3b9);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int fold = 574469049;
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = input[i];
            Double.doubleToLongBits(d);
            Integer.highestOneBit(aux);
            for (int r = 0; r < 4; r++) {
                aux -= ((q | fold) ^ q & 0x1f7) - (aux ^ fold);
            }
            int mix = aux + ((fold ^ q) - (seed + q) * 933);
            fold = q + q ^ (Integer.lowestOneBit(mix) ^ mix);
            aux = (mix + seed * mix + fold) * 667;
            double scale = ((Integer.rotateLeft(fold, 16) ^ aux ^ q) & 0x7f) + 1.0;
            // q is widened to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Adding 1.0 keeps the divisor at least 1, so there is no
            // division by zero.
            out[i] = (d * scale) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Reversed scan that mixes each char into q, base and fold, then appends it. A piece closes
     * when the low two bits of tail are zero, about one position in four. The pieces concatenate
     * to the reversed first 64 characters.
     */
    public String[] chunkStringArray(String s) {
        int aux = seed;
        int q = (Integer.reverseBytes(aux) ^ 0x223db63a);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574469690;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            q += fold * q - (aux ^ ch);
            int base = aux - (q + ch) * 521;
            fold ^= Integer.highestOneBit(fold) ^ q;
            int mix = base + Integer.rotateRight(base, seed & 31);
            // Two values taken from the current mix and char. The loop below uses each one as a
            // rotate amount for q, added into fold.
            int[] ls = {
                    seed + mix,
                    (fold + ch) * 241
            };
            for (int x : ls) {
                fold += Integer.rotateRight(q, x & 31);
            }
            aux = mix ^ Integer.rotateLeft(fold, ch & 31);
            cur = cur.append(ch);
            int tail = Integer.rotateLeft(fold, 24) ^ aux ^ q;
            if ((tail & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * First passes x through a fresh Hasher's mixIntAlt, then folds that result with seed through
     * two conditional rounds and a final rotate-and-xor.
     */
    public int mixInt(int x) {
        int y = new Hasher().mixIntAlt(x);
        int k = (y ^ seed);
        int tail = (Integer.reverseBytes(k) ^ 0x223db2ed) - k;
        for (int i = 0; i < 2; i++) {
            // highestOneBit(tail) ^ tail clears the top set bit, so the left side is never
            // negative (for a negative tail it clears the sign bit). The i = 0 pass therefore
            // always takes the first branch. On i = 1 the else branch runs only when that value is
            // 0, which means tail is 0, a power of two or Integer.MIN_VALUE.
            if ((Integer.highestOneBit(tail) ^ tail) >= i) {
                tail -= Integer.rotateRight(tail, tail & 31);
            } else {
                k -= Integer.reverse(i) ^ tail;
            }
        }
        int u = tail + (Integer.highestOneBit(tail) ^ 0x223db2ed);
        return k ^ Integer.rotateLeft(0x223db2ed ^ (u ^ k) - Integer.rotateRight(u, 13), 17) + u;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals key, or -1. The
     * key seeds both q and aux, so the same array gives different match positions for different
     * keys.
     */
    public int lookupIndex(int[] vals, int key) {
        int q = key ^ seed;
        int aux = Integer.reverseBytes(q) ^ 0x223db339;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        int fold = 574468921;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int m = vals[i];
            int v = aux + (fold >>> (aux & 31));
            int sh = q & 31;
            int base = fold + (Integer.rotateRight(v, sh) ^ fold - v);
            int w = v ^ (Integer.lowestOneBit(v) ^ q ^ ((q | m) ^ q & 0x2b1));
            // This picks how fold is rebuilt. Either the element is added to q and multiplied
            // through, or the element's low 5 bits set a rotation of w.
            if (Integer.rotateRight(w, sh) < q) {
                int sum = q + m;
                fold = sum - w * sum;
            } else {
                fold = base + Integer.rotateLeft(w, m & 31);
            }
            int t = w - (q + w);
            switch ((t ^ seed) & 3) {
                case 0:
                    q ^= t + t + Integer.rotateRight(q, m & 31);
                    break;
                case 1:
                    fold -= t >> sh;
                    break;
                case 2:
                    t -= t + q ^ ((t | seed) ^ t & 0x239);
                    break;
                case 3:
                    // q ^ q is zero, so this case adds the rotation of q by fold's low bits to t.
                    t -= (q ^ q) - Integer.rotateRight(q, fold & 31);
                    break;
                default:
                    fold ^= m * q;
                    break;
            }
            aux = t + fold + ((seed | fold) ^ fold & 0x2bf);
            if ((Integer.rotateLeft(fold, 19) - aux ^ q) == key) found = i;
        }
        return found;
    }

    /**
     * Folds the first 64 characters in forward order into q/aux/fold, starting from k ^ seed. A
     * null string and "" give the same result, because null is read as "".
     */
    public int hashStringWithKey(String s, int k) {
        int q = k ^ seed;
        int aux = Integer.bitCount(q) ^ 0x223db4e1;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574469345;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int r = Integer.reverse(fold) ^ fold;
            // q is rebuilt from fold and the char on each step rather than accumulated. Earlier
            // chars reach it only through fold and aux.
            q = r - (r + ch) * 677;
            aux ^= fold * seed;
            switch ((q - seed) & 3) {
                case 0:
                    q += aux * ch;
                    break;
                case 1:
                    q = (q + aux) * 165 + seed * q;
                    break;
                default:
                    aux = q * q + (q ^ fold);
                    break;
            }
            // Negative rotations also satisfy <= 14, so this branch covers roughly half of all
            // fold values, not just small ones.
            if (Integer.rotateLeft(fold, q & 31) <= 14) {
                int w = q ^ ((q | seed) ^ q & 0xf5) - (aux ^ ch);
                // w ^ w is zero, so this sets q to w + (seed ^ aux).
                q = w - ((w ^ w) - (seed ^ aux));
            } else {
                fold ^= Integer.reverseBytes(seed) ^ aux ^ seed * aux;
            }
            fold -= (ch | q) ^ q & 0x13f ^ fold * aux;
        }
        return Integer.rotateLeft(fold, 9) ^ q ^ aux;
    }

    /**
     * Tallies the string, read last to first over its first 64 chars, into 11 buckets. Each char
     * adds 1 to 4 (aux & 3, plus one) to one bucket, so the counts sum to between len and 4 * len.
     * For "ab", for example, the total lies between 2 and 8.
     */
    public int[] bucketCounts(String s) {
        int q = seed;
        int aux = Integer.reverseBytes(q) ^ 0x223db38b;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] out = new int[11];
        int magic = 574469003;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int k = (magic >>> (aux & 31));
            int c = 3;
            do {
                int m = k * q;
                if (m > k) {
                    k += m ^ (Integer.reverseBytes(k) ^ k);
                } else {
                    q ^= (Integer.bitCount(magic) ^ q) + k * magic;
                }
            } while (--c > 0);
            int mix = k ^ (q + magic) * 769 - (q + q) * 475 ^ (ch + magic) * 821;
            aux = mix - (Integer.rotateLeft(magic, seed & 31) + (mix + mix) * 817);
            // Masking off the sign bit keeps bucket non-negative, so bucket % 11 is a valid index
            // from 0 to 10.
            int bucket = (Integer.rotateLeft(magic, 20) - aux ^ q) & 0x7fffffff;
            out[bucket % 11] += (aux & 3) + 1;
        }
        return out;
    }

    /**
     * Forward fold of the first 64 chars, starting from k ^ seed. The result combines fold, aux
     * and q.
     */
    public int hashWithSeed(String s, int k) {
        int q = k ^ seed;
        int aux = Integer.reverse(q) ^ 0x223db30b;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574468875;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            // fold ^ aux ^ aux cancels aux, so this sets aux to fold.
            aux ^= fold ^ aux;
            int v = fold ^ ((seed + q) * 773 ^ q >>> (fold & 31));
            for (int r = 0; r < 3; r++) {
                // Works out to q = -2q - seed with wrapping arithmetic, because q - (q + q + seed
                // + q) leaves -2q - seed.
                q -= q + q + (seed + q);
                v += v - q ^ ((q | q) ^ q & 0x2b7);
            }
            for (int c = 3; c >= 0; c--) {
                q -= aux - seed;
                aux = Integer.rotateLeft(aux, c & 31) ^ (aux + c) * 621;
            }
            fold = v - (aux - ch - (v - aux));
        }
        return Integer.rotateLeft(fold, 17) + aux ^ q;
    }

    /**
     * Counts keys built as the trimmed word (null read as "") plus a hex suffix of one or two
     * digits (0 to 1f) taken from the running state. The suffix changes with position, so repeats
     * of one word can land under different keys. Different words can also share a key. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int q = seed;
        int aux = Integer.reverse(q) ^ 0x223db620;
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = words[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = aux - seed;
            int v = aux + (Integer.rotateRight(aux, q & 31) ^ d);
            q = (v | h) ^ v & 0x12e;
            int w = v ^ 574469664 >>> (seed & 31);
            int mix;
            // Adding the same constant to both sides keeps them unequal exactly when h differs
            // from zero, even with wrapping. So null words and words whose hashCode is 0, such as
            // "", take the else branch.
            if (574469664 + h != 574469664) {
                int u = w ^ (Integer.rotateRight(q, q & 31) ^ w + q);
                mix = u ^ (Integer.rotateRight(u, h & 31) ^ (q ^ u));
            } else {
                // w - w is zero, so mix is simply w.
                mix = w + (w - w);
            }
            aux = mix ^ seed + q;
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(574469664, 30) + aux ^ q) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : 1 + prev));
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals key, or -1. Each
     * element enters m through rot * item, which then feeds the next position.
     */
    public int findIndexOfValue(int[] values, int key) {
        int m = key ^ seed;
        int aux = Integer.reverseBytes(m) ^ 0x223db403;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int fold = 574469123;
        int res = -1;
        for (int i = 0; i < len; i++) {
            int item = values[i];
            int base = (aux + m) * 403 + (Integer.reverseBytes(seed) ^ fold);
            int rot = Integer.rotateRight(fold, m & 31);
            int diff = rot - base;
            int v = diff ^ (Integer.rotateLeft(rot, rot & 31) ^ (diff + fold) * 673);
            m = rot * item - (seed + v);
            int w = v | m;
            int lh;
            int rh;
            // The branch decides whether fold is advanced before lh and rh are built. In the else
            // branch fold stays the same for this element.
            if ((v & 0x37b ^ w) != m) {
                fold -= (v + v) * 991 + (w ^ m & 0x2e);
                lh = Integer.rotateLeft(fold, m & 31);
                rh = fold ^ m;
            } else {
                lh = fold ^ v;
                rh = Integer.lowestOneBit(v) ^ m;
            }
            aux = v - (lh - rh);
            if ((Integer.rotateLeft(fold, 17) ^ m ^ aux) == key) res = i;
        }
        return res;
    }

    /**
     * Forward scan of the first 64 chars. Each char resets q through its reversed bits and feeds
     * three rounds of aus/fold mixing. A piece closes when the low 3 bits of the test are zero,
     * about one position in eight, so pieces here tend to be longer.
     */
    public List<String> splitAtBits(String s) {
        int q = seed;
        int fold = Integer.reverse(q) ^ 0x223db2f7;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int aus = 574468855;
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            fold = seed + q - (q & 0xb ^ (fold | q));
            q = Integer.reverse(ch) ^ fold;
            for (int r = 0; r < 3; r++) {
                aus += (aus ^ fold) - (fold - ch);
                fold = (fold ^ aus) - (aus + aus) * 953;
            }
            aus += (fold + fold) * 529;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(aus, 28) + fold ^ q) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. Each step updates fold, v,
     * m and aux from the previous state, and the final test compares a rotation of fold combined
     * with m and aux against key.
     */
    public int indexOfKey(int[] values, int key) {
        int m = key ^ seed;
        int aux = Integer.reverseBytes(m) ^ 0x223db45b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int fold = 574469211;
        int out = -1;
        for (int i = 0; i < len; i++) {
            int item = values[i];
            int base = aux + ((Integer.highestOneBit(aux) ^ m) + fold * m);
            fold -= (fold ^ seed) + m * m;
            int v = ((fold | seed) ^ fold & 0x2a) - ((fold | base) ^ fold & 0x4c);
            m = v ^ ((v | fold) ^ v & 0x1b5) - Integer.rotateLeft(v, v & 31);
            // m ^ m is zero, so the last term is m * m.
            aux = base + v * base + (m ^ m ^ m * m);
            if ((Integer.rotateLeft(fold, 24) ^ m ^ aux) == key) out = i;
        }
        return out;
    }

    /**
     * Like scaleDoubles, but the low 32 bits of each input's IEEE bit pattern steer the mixing.
     * Each output is input * factor / (|aux| + 1), with factor in 1..128. aux is set once before
     * the loop and only read after that.
     */
    public double[] mixDoubles(double[] input) {
        int q = seed;
        int aux = Integer.reverseBytes(q) ^ 0x223db3bf;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        int fold = 574469055;
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // The cast keeps the low 32 bits of the bit pattern. Its low 5 bits then act as a
            // rotate amount in the loop below.
            int shift = (int) bits;
            int fold2 = fold ^ q * q;
            for (int s = 3; s >= 0; s--) {
                if ((Integer.reverse(s) ^ fold2) < fold2) {
                    int sh = shift & 31;
                    q -= Integer.rotateRight(aux, sh) - Integer.rotateRight(q, sh);
                } else {
                    fold2 += Integer.reverse(s) ^ q;
                }
            }
            q = fold2 - shift + (fold2 + fold2) * 541;
            fold = fold2 ^ seed * aux;
            double factor = ((Integer.rotateLeft(fold, 20) - aux ^ q) & 0x7f) + 1.0;
            out[i] = (input[i] * factor) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Sends each of the first 32 values to a bucket from 0 to 9 and stores item ^ aux, the value
     * xored with the state at that step, rather than the original. Buckets appear in the map in
     * first-use order, and buckets that are never used are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int q = seed;
        int aux = Integer.reverse(q) ^ 0x223db294;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int item = values[i];
            int base = aux + (q * seed + (aux << (aux & 31)));
            int fold = base + (base ^ item);
            switch ((fold - 574468756) & 3) {
                case 0:
                    fold ^= -417716848 + seed * fold;
                    break;
                case 1:
                    fold -= (574468756 << (fold & 31)) + (q ^ fold);
                    break;
                default:
                    // fold | fold is fold, so the subtraction removes fold with only the masked
                    // bits of 0x119 changed.
                    q = q + fold - ((fold | fold) ^ fold & 0x119);
                    break;
            }
            aux = fold - ((q | fold) ^ q & 0x33a) - (q + item);
            // Clearing the sign bit before % 10 keeps the bucket key from 0 to 9.
            int bucket = ((Integer.rotateLeft(574468756, 23) ^ q ^ aux) & 0x7fffffff) % 10;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(item ^ aux);
        }
        return out;
    }

    /**
     * Output length is min(data.length, 32), and null gives an empty array. Each output byte is
     * the low 8 bits of fold, q and aux after they advance through the per-position chain that the
     * key and seed start.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int q = key ^ seed;
        int aux = (Integer.reverseBytes(q) ^ 0x223db5e7);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int fold = 574469607;
        for (int i = 0; i < len; i++) {
            byte in = data[i];
            int v = aux - ((fold ^ fold) + (aux + q) * 337);
            fold ^= Integer.rotateRight(q, seed & 31) + ((v | v) ^ v & 0x24f);
            aux = v ^ (fold >>> (q & 31) ^ fold - q);
            for (int s = 3; s >= 0; s--) {
                if (q - seed > aux) {
                    q ^= Integer.reverseBytes(fold);
                } else {
                    q += (aux + s) * 713 + (aux ^ aux);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(fold, 1) ^ q ^ aux);
        }
        return out;
    }

    /**
     * Output has the same length as the capped input. Each element feeds q through a rotation by
     * its low 5 bits and feeds aux at the end, so each output depends on the current value and on
     * all earlier ones.
     */
    public int[] mixIntArray(int[] input) {
        int q = seed;
        int aux = (Integer.reverseBytes(q) ^ 0x223db2d3);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int fold = 574468819;
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int sh = aux & 31;
            int mix = fold + ((aux >>> sh) + q * fold);
            q -= Integer.reverseBytes(q) ^ mix ^ Integer.rotateLeft(mix, v & 31);
            fold = mix + (Integer.bitCount(seed) ^ mix ^ (mix + seed) * 673);
            for (int s = 0; s < 3; s++) {
                if (q * s < fold) {
                    fold += (q + q) * 891;
                } else {
                    q = (q >> sh) + ((q | aux) ^ aux & 0x3dc);
                }
            }
            int c = 2;
            do {
                q = q - (aux + aux) * 9 ^ fold + fold;
            } while (--c > 0);
            aux -= ((v | aux) ^ aux & 0x386) - (q ^ q);
            out[i] = Integer.rotateLeft(fold, 16) - aux ^ q;
        }
        return out;
    }

    /**
     * Forward scan of the first 64 chars. A piece closes when bits 1 and 2 of the test value are
     * both zero.
     */
    public List<String> splitOnBits(String s) {
        int q = seed;
        int aux = Integer.reverseBytes(q) ^ 0x223db5a0;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int fold = 574469536;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int v = (q ^ (Integer.rotateRight(aux, seed & 31) ^ aux * aux)) + (Integer.reverse(fold) ^ fold);
            int w = fold + ((Integer.lowestOneBit(aux) ^ aux) + (aux + v) * 443);
            for (int j = 0; j < 4; j++) {
                w ^= Integer.rotateRight(aux, aux & 31);
                v += (w >>> (w & 31)) + (v + v);
            }
            fold = w - v;
            // v - (v - ch) equals ch, so q becomes the current char code.
            q = v - (v - ch);
            cur = cur.append(ch);
            int tail = Integer.rotateLeft(fold, 31) + aux ^ q;
            if ((tail & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Forward scan. A piece closes when bits 0 and 2 of the test are zero, about one in four
     * positions.
     */
    public String[] splitAtMarkers(String s) {
        int q = seed;
        int aux = Integer.bitCount(q) ^ 0x223db49b;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int fold = 574469275;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            q += (fold << (ch & 31)) - (fold >> (fold & 31));
            int v;
            if (Integer.rotateRight(q, seed & 31) != 0x1d) {
                v = aux + Integer.rotateRight(q, seed & 31);
                q += (v ^ v) + (q >> (q & 31));
            } else {
                v = aux + (q - aux + (aux + fold) * 829);
            }
            // Toggles the same single bit of fold every step. For an odd seed that bit is bit 0.
            fold ^= Integer.lowestOneBit(seed);
            aux = v + (seed + fold);
            for (int j = 0; j < 4; j++) {
                int w = (fold + aux) * 997;
                q = w - ((seed + aux) * 803 + (Integer.highestOneBit(w) ^ fold));
            }
            cur = cur.append(ch);
            int bits = Integer.rotateLeft(fold, 6) - aux ^ q;
            if ((bits & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads one tally per character into 8 buckets. Each char adds 1 to 4, so the total over len
     * chars lies between len and 4 * len.
     */
    public int[] bucketHistogram(String s) {
        int q = seed;
        int aux = (Integer.bitCount(q) ^ 0x223db57c);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] counts = new int[8];
        int fold = 574469500;
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            for (int s1 = 0; s1 < 4; s1++) {
                fold += Integer.reverseBytes(aux) ^ fold;
            }
            int v;
            if (((fold | seed) ^ fold & 0x313) >= fold) {
                v = fold * fold;
            } else {
                fold = q - aux;
                v = aux * q;
            }
            int w = fold - v;
            int u = q ^ aux + q - (q - seed);
            fold = w - (w ^ seed);
            // u ^ u is zero, so q becomes u.
            q = u ^ (u ^ u);
            aux = fold ^ seed ^ seed * q;
            int idx = (Integer.rotateLeft(fold, 15) - aux ^ q) & 0x7fffffff;
            counts[idx % 8] += (aux & 3) + 1;
        }
        return counts;
    }

    /**
     * Not symmetric even though a ^ b ^ seed is. a alone supplies the shift amount at the end, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int m = (a ^ b ^ seed);
        int q = (Integer.reverseBytes(m) ^ 0x223db5b0);
        int fold = 574469552;
        for (int i = 0; i < 3; i++) {
            m += seed * q;
        }
        int v = m + (Integer.reverse(574469552) ^ q);
        int j = 4;
        do {
            int tail = v >> (fold & 31);
            fold = fold ^ Integer.reverseBytes(v) ^ tail;
            q -= Integer.rotateRight(v, v & 31) ^ (Integer.highestOneBit(j) ^ v);
        } while (--j > 0);
        int c = q + (fold << (a & 31));
        int w = v + fold ^ Integer.rotateLeft(fold, c & 31);
        int r = v - (seed ^ w);
        return Integer.rotateLeft(w, 4) ^ r ^ c;
    }

    /**
     * p alone feeds highestOneBit near the end, so swapping the arguments can change the result
     * even though the first step is symmetric.
     */
    public int mixPairAlt(int p, int q) {
        int m = (p ^ q ^ seed);
        int aux = Integer.bitCount(m) ^ 0x223db38d;
        int v = m - ((m | 0x223db38d) ^ m & 0x98 ^ aux - seed);
        int w = 574469005 + ((0x223db38d | aux) ^ 0x38c);
        int c = 4;
        do {
            w -= (Integer.bitCount(aux) ^ w) - (v - v);
            v += Integer.rotateLeft(v, aux & 31) ^ (Integer.reverse(seed) ^ v);
        } while (--c > 0);
        int u = aux - ((Integer.highestOneBit(p) ^ aux) - (Integer.lowestOneBit(v) ^ v));
        return Integer.rotateLeft(w, 17) ^ v ^ u;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The
     * starting state depends on seed and target only, and each element is read into item.
     */
    public int findIndexMixed(int[] arr, int target) {
        int q = Integer.reverseBytes(seed ^ target);
        int aux = q ^ 0x223db537;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int fold = 574469431;
        int res = -1;
        for (int i = 0; i < len; i++) {
            int item = arr[i];
            for (int s = 0; s < 4; s++) {
                fold -= aux - seed;
            }
            int acc = aux * aux;
            for (int s = 0; s < 3; s++) {
                if ((Integer.reverseBytes(seed) ^ fold) > fold) {
                    acc += fold + aux;
                } else {
                    acc ^= acc - seed;
                }
            }
            fold -= acc;
            if ((acc ^ ((aux | fold) ^ aux & 0x1f0) ^ Integer.rotateLeft(fold, 13) ^ aux) == target) res = i;
        }
        return res;
    }

    /**
     * Combines x, q and seed with xor, then mixes the result through four fold rounds and a final
     * rotate, subtract and xor.
     */
    public int mixWithSeed(int x, int q) {
        int m = x ^ q ^ seed;
        int aux = Integer.reverse(m) ^ 0x223db3c1;
        int fold = 574469057;
        int v = m - m * aux;
        Integer.rotateRight(aux, seed & 31);
        for (int s = 0; s < 4; s++) {
            fold += (seed | v) ^ v & 0x1e0 ^ fold - aux;
        }
        int w = seed + fold;
        int u = v + ((Integer.lowestOneBit(x) ^ v) - (Integer.highestOneBit(w) ^ v));
        return Integer.rotateLeft(fold >>> (v & 31), 4) - w ^ u;
    }

    /**
     * One-shot mixer. A switch on two bits of u, chosen by x's low 5 bits, picks one of four
     * tweaks before the final rotate-and-xor.
     */
    public int mixSingle(int x) {
        int k = (seed ^ x);
        int aux = (Integer.reverse(k) ^ 0x223db398);
        int base = 0x223db398 ^ (574469016 >> (seed & 31)) + (Integer.lowestOneBit(seed) ^ aux);
        // base - (base + 1) is -1 for every base, including when base + 1 wraps, so v always
        // starts as -1.
        int v = base - (base + 1);
        int sh = aux & 31;
        int w = Integer.rotateLeft(v, sh) ^ (v ^ (aux >>> sh) + ((k | aux) ^ aux & 0x22a));
        int u = aux - (aux >>> (w & 31) ^ ((aux | x) ^ aux & 0x2c4));
        int xs = x & 31;
        switch (u >>> xs & 3) {
            case 0:
                w ^= (seed | v) ^ v & 0x121;
                break;
            case 1:
                w += (x + u) * 539 + (Integer.reverse(u) ^ u);
                break;
            case 2:
                v -= w * u ^ v >> (u & 31);
                break;
            default:
                v -= v - w - (w << (u & 31));
                break;
        }
        // u ^ u is zero, so subtracting zero leaves the result unchanged.
        int zero = u ^ u;
        return w ^ Integer.rotateLeft(v + (Integer.rotateLeft(v, xs) ^ v << (w & 31)), 5) - zero;
    }

    /**
     * Forward scan. A piece closes when the low 3 bits of bits are zero, about one position in
     * eight.
     */
    public List<String> splitByRun(String s) {
        int q = seed;
        int aux = Integer.reverse(q) ^ 0x223db5c4;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574469572;
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int v = q + ((fold + q) * 357 + (Integer.lowestOneBit(fold) ^ fold));
            for (int j = 3; j >= 0; --j) {
                int w = v * j;
                // When j is 0, w is 0 and equals j, so the j = 0 pass always adds to aux. When j
                // is 1, the test holds only if v is 1.
                if (w == j) {
                    aux += Integer.rotateLeft(v, v & 31);
                } else {
                    fold = (fold & 0x29b ^ (fold | j)) - w;
                }
            }
            q = v - (((aux | aux) ^ aux & 0x1de) + (aux + fold));
            fold += Integer.reverseBytes(ch) ^ aux;
            sb = sb.append(ch);
            int bits = (Integer.rotateLeft(fold, 25) ^ q ^ aux);
            if ((bits & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reversed scan of the first 64 chars. A piece closes when bit 1 of the test value is zero,
     * about half the time.
     */
    public String[] splitByParity(String s) {
        int m = seed;
        int q = Integer.bitCount(m) ^ 0x223db3e6;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574469094;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int v = q ^ ((fold | seed) ^ fold & 0xe5) - ((fold | seed) ^ fold & 0xd0);
            m ^= Integer.rotateLeft(fold, seed & 31) ^ m - v;
            for (int j = 0; j < 4; j++) {
                m ^= fold + fold ^ fold - ch;
                fold ^= (m | m) ^ m & 0x1ea ^ ((fold | v) ^ fold & 0x2c7);
            }
            for (int j = 1; j > 0; j--) {
                fold = (fold + m) * 709;
                m ^= m << (v & 31);
            }
            q = v ^ (fold - seed ^ m - seed);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(fold, 26) + q ^ m) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one character per input char, reading the first 64 chars from last to first. Each
     * output is the low 6 bits of the state plus 32, so it lies in the ASCII range from space (32)
     * to underscore (95).
     */
    public String encodePrintable(String s) {
        int q = seed;
        int m = Integer.reverseBytes(q) ^ 0x223db523;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        int fold = 574469411;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int shifted = m << (seed & 31);
            int v = fold - (fold ^ shifted);
            fold = (Integer.bitCount(shifted) ^ shifted) - (v - v);
            int w = shifted << (q & 31);
            m = w + w;
            int d;
            // The test holds when m is 0, because both sides are then 0. Otherwise it needs a
            // wrapped product to equal m.
            if ((m + m) * 997 == m) {
                m -= ch * fold;
                d = seed + q - (m ^ m);
            } else {
                d = ch ^ m ^ (q + q) * 673;
            }
            q -= d;
            out.append((char) (((Integer.rotateLeft(fold, 29) + m ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. The new key
     * is the prefix, then String.valueOf(key), then a hex suffix from the state. A null map
     * returns an empty map, and null keys or values become the string "null". If two entries
     * produce the same new key, the later one overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int q = seed;
        int aux = (Integer.reverse(q) ^ 0x223db33f);
        int fold = 574468927;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        Map<String, String> rev = map;
        for (Map.Entry<String, String> e : rev.entrySet()) {
            String k = String.valueOf(e.getKey());
            q += seed * q ^ fold - seed;
            int c = 4;
            do {
                int sq = q * q;
                int sh = aux & 31;
                fold = sq - Integer.rotateRight(fold, sh);
                aux += sq - Integer.rotateRight(fold, sh);
            } while (--c > 0);
            fold += aux >>> (seed & 31);
            aux ^= fold + aux;
            Integer.highestOneBit(q);
            Integer.rotateRight(fold, q & 31);
            for (int j = 0; j < 3; j++) {
                aux ^= (aux + aux) * 153;
            }
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(fold, 29) ^ q ^ aux),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns and skips null rows, so a null or empty matrix returns
     * the initial state packed into a long.
     */
    public long hashMatrix(int[][] mat) {
        int q = seed;
        int aux = (Integer.reverse(q) ^ 0x223db534);
        int fold = 574469428;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = mat[i][j];
                int sh = q & 31;
                fold = fold + (aux >> sh) ^ seed * aux;
                Integer.rotateRight(q, sh);
                for (int s = 0; s < 4; s++) {
                    aux = Integer.highestOneBit(seed) ^ fold;
                }
                aux = aux & 0x1e1 ^ (aux | q);
            }
        }
        // Shift binds tighter than & and ^, so this is (A << 32) ^ (fold & 0xffffffffL). The mixed
        // int fills the high half and fold, zero-extended, fills the low half.
        return (long) (Integer.rotateLeft(fold, 30) - aux ^ q) << 32 ^ fold & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into t and y, then computes the gcd of two positive longs. Math.abs on a
     * long-widened int cannot overflow, and the +1 terms keep both operands at least 1.
     */
    public long mixLongPair(int a, int b) {
        int q = (a ^ b ^ seed);
        int m = Integer.reverse(q) ^ 0x223db52c;
        int v = q ^ ((q | 0x223db52c) ^ q & 0x2ee) + (q >>> 12);
        int sh = a & 31;
        m = m - (m >>> sh ^ 574469420 - m);
        for (int i = 4; i > 0; --i) {
            int w = ((v | 0x223db52c) ^ v & 0x2f3) - (m >> sh) ^ v;
            m = w - v * seed;
        }
        switch (574469420 * seed & 3) {
            case 0:
                v ^= (v ^ a) - (m + m);
                break;
            case 1:
                v ^= ((m | seed) ^ m & 0x340) - (v >>> sh);
                break;
            default:
                m -= (574469420 + m) * 517;
                break;
        }
        int t = v + (m * m ^ (v ^ seed)) - (574469156 - ((0x223db52c | m) ^ 0x12c));
        int y = m ^ t + 574469420 - (m ^ 0x223db52c);
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long qq = Math.abs((long) b) + 44 + 1L;
        long tmp;
        // Euclid's algorithm leaves the gcd in p. For example, with p = 6 and qq = 45: 6 and 45,
        // then 45 and 6, then 6 and 3, then 3 and 0, giving p = 3.
        while (qq != 0) {
            tmp = p;
            p = qq;
            qq = tmp % qq;
        }
        // The int term is sign-extended to long before the xor, so a negative mixed value sets the
        // high 32 bits of the result.
        return p ^ (t ^ Integer.rotateLeft(574469420, 4) ^ y);
    }

    /**
     * Same pattern as mixLongPair. It computes the gcd of |p| + (y & 0xFF) + 1 and |q| + (s &
     * 0xFF) + 1, both at least 1, then xors it with a sign-extended mix of y, s and aux.
     */
    public long mixLongPairAlt(int p, int q) {
        int m = p ^ q ^ seed;
        int fold = (Integer.bitCount(m) ^ 0x223db475);
        int s = (0x223db475 ^ 574469237 + seed) + fold - fold * fold;
        int y = m - ((m | m) ^ m & 0x1b7 ^ fold - m);
        int aux = fold ^ (fold ^ s) + (y - seed);
        if (s << (aux & 31) >= y) {
            y = y * y ^ ((aux | y) ^ aux & 0x184);
            s ^= s * aux - (seed + s) * 109;
        } else {
            aux = s * y;
        }

        long x = Math.abs((long) p) + (y & 0xFF) + 1L;
        long z = Math.abs((long) q) + (s & 0xFF) + 1L;
        long tmp;
        while (z != 0) {
            tmp = x;
            x = z;
            z = tmp % z;
        }
        return x ^ (y ^ Integer.rotateLeft(s, 22) ^ aux);
    }

    /**
     * Output length is min(data.length, 32). Each input byte enters q through in, both directly
     * and as a multiplier, so every output byte depends on the bytes before it.
     */
    public byte[] encodeBytesAlt(byte[] data, int key) {
        int q = key ^ seed;
        Integer.reverse(q);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int aux = 574469031;
        for (int i = 0; i < len; i++) {
            byte in = data[i];
            int fold = aux + aux ^ (aux ^ seed);
            aux -= fold + q;
            q += ((q | in) ^ q & 0x3ce) - in * q;
            int mix = fold + ((fold | aux) ^ fold & 0x39 ^ (seed ^ fold));
            Integer.rotateRight(q, aux & 31);
            for (int s = 0; s < 2; s++) {
                mix = (mix + seed) * 285;
            }
            out[i] = (byte) (Integer.rotateLeft(aux, 6) ^ q ^ mix - (mix + q));
        }
        return out;
    }

    /**
     * Processes the first 32 longs from last to first. Each one is folded to 32 bits with v ^ (v
     * >>> 32), the same halving that Long.hashCode uses. The packing at the end puts one mixed int
     * in the high half and aux, zero-extended, in the low half.
     */
    public long hashLongs(long[] vals) {
        int q = seed;
        int fold = (Integer.reverseBytes(q) ^ 0x223db4e8);
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        int aux = 574469352;
        for (int i = 0; i < len; i++) {
            long v = vals[len - 1 - i];
            int hi = (int) (v ^ v >>> 32);
            switch (Integer.rotateRight(q, aux & 31) & 3) {
                case 0:
                    aux ^= aux ^ fold;
                    break;
                case 1:
                    aux = Integer.rotateLeft(q, fold & 31);
                    aux ^= (q + q) * 741;
                    break;
                default:
                    q ^= aux - seed;
                    break;
            }
            int w = (aux | q) ^ q & 0x263;
            q += (hi ^ w) - (w + w);
            aux = w - Integer.rotateRight(w, q & 31);
        }
        return (long) (Integer.rotateLeft(aux, 31) + fold ^ q) << 32 ^ aux & 0xffffffffL;
    }

    /**
     * Forward scan of the first 64 chars. A piece closes when bit 1 of the test is zero.
     */
    public List<String> splitByRotation(String s) {
        int m = seed;
        int fold = (Integer.reverseBytes(m) ^ 0x223db480);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int q = 574469248;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int v = q * seed + (m + m) * 551;
            int w = m ^ Integer.highestOneBit(ch) ^ fold << (ch & 31) ^ ((fold | ch) ^ fold & 0x2d1);
            q = v + ((fold | fold) ^ fold & 0x226);
            int rot;
            if (Integer.rotateLeft(w, seed & 31) == q) {
                rot = Integer.rotateLeft(q, seed & 31);
            } else {
                rot = w + q;
            }
            m = rot + Integer.rotateRight(rot, fold & 31);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(q, 19) - fold ^ m) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one char per input char, in forward order over the first 64, each in the range 32 to
     * 95.
     */
    public String encodePrintableAlt(String s) {
        int k = seed;
        int q = (0x223db603 ^ Integer.reverse(k));
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            Integer.reverseBytes(k);
            int sh = q & 31;
            switch (Integer.rotateRight(k, sh) & 3) {
                case 0:
                    k = (q << (k & 31)) + (seed + q) * 541;
                    break;
                case 1:
                    Integer.reverseBytes(ch);
                    break;
                default:
                    Integer.rotateRight(k, sh);
                    break;
            }
            // q - q + (k - k) is zero and rotating zero gives zero, so bits reduces to (k ^ q) &
            // 0x3f.
            int bits = ((Integer.rotateLeft(q - q + (k - k), 23) ^ k ^ q) & 0x3f);
            out.append((char) (bits + 32));
        }
        return out.toString();
    }

    /**
     * Same scheme as bucketCounts, but with 16 buckets and forward order. Each char adds 1 to 4 to
     * one bucket, chosen by the sign-cleared state mod 16.
     */
    public int[] bucketCountsSixteen(String s) {
        int aux = seed;
        int q = (Integer.reverse(aux) ^ 0x223db471);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        int fold = 574469233;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int v = fold ^ (seed + fold) * 649 + (fold + aux);
            fold = v - ((q | v) ^ q & 0xb3);
            int c = 3;
            do {
                int w = aux & 0x31d ^ (aux | fold) ^ Integer.rotateRight(q, ch & 31);
                aux = w + ((w | fold) ^ w & 0x18b);
            } while (--c > 0);
            aux += q + seed;
            int u = q - (Integer.rotateLeft(q, seed & 31) ^ q - fold);
            q = u ^ (fold << (fold & 31)) - (u + fold);
            int acc = ((Integer.rotateLeft(fold, 28) + q ^ aux) & 0x7fffffff);
            buckets[acc % 16] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds over the first 64 positions, starting from k ^ seed, and returns a rotate, add and xor
     * of fold, aux and q.
     */
    public int hashStringSeeded(String s, int k) {
        int q = (k ^ seed);
        int aux = Integer.bitCount(q) ^ 0x223db64f;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int fold = 574469711;
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            int v = fold + ((q + fold) * 69 - Integer.rotateLeft(q, seed & 31));
            fold = v + (q * v + ((aux | q) ^ aux & 0x273));
            if (seed * q <= q) {
                // q ^ q is zero, so this line leaves fold unchanged.
                fold ^= q ^ q;
                q -= fold - aux;
            } else {
                aux += ((fold | aux) ^ fold & 0x3c6) + (aux + aux) * 291;
            }
            for (int r = 0; r < 3; r++) {
                aux += Integer.reverseBytes(aux) ^ fold;
                fold -= Integer.highestOneBit(fold) ^ fold;
            }
            // q ^ q cancels, so this sets q to aux.
            q ^= aux ^ q;
        }
        return Integer.rotateLeft(fold, 21) + aux ^ q;
    }
}
