/*
 * Derives integers, longs, byte and double arrays, histograms, buckets, string splits and renamed
 * map keys by running small bit-mixing registers seeded from fixed constants and the public state
 * field. The array and string methods walk a capped prefix of their input: 32 array elements, 64
 * characters, 64 sequence items or a 16 by 16 grid. Registers carry over from one element to the
 * next, so later results depend on earlier elements. No method assigns state or calls another
 * method of the class, so calls may come in any order. Changing state between calls changes every
 * later result, and only mixInt reaches outside the class, through ChecksumMixer2.
 */
package app.hash88;

import app.hash90.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

    /**
     * Public and mutable; every method reads it, and none writes it. While it stays fixed, the
     * same arguments give the same results in every method except mixInt, whose result also
     * depends on ChecksumMixer2.
     */
    public int state = 511847;
    /**
     * Set once by the constructor to a fixed constant and final afterwards. mixBytes takes a
     * parameter of the same name, which hides this field inside that method.
     */
    public final long salt;

    public MixHasher2() {
        this.salt = 786372254L;
    }

    /**
     * Builds a list of packed longs whose length is limit clamped to 0..64. Besides setting the
     * length, limit also seeds nx through state ^ limit, so two limits give unrelated sequences
     * rather than one being a prefix of the other.
     */
    public List<Long> longSequence(int limit) {
        int nx = this.state ^ limit;
        int reversed = Integer.reverse(nx);
        int st = 786373077;
        int mix = reversed ^ 0x2edf19d5;
        List<Long> res = new ArrayList<>();
        // Clamps the count: a negative limit gives an empty list, 10 gives 10 items and 100 gives
        // 64.
        int step = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < step; i=i+1) {
            int t = st - (nx + st) * 257;
            nx += t * i;
            st = t ^ nx + nx - (t + t);
            // The low two bits of the reversed-byte mix xor nx pick one of four register updates
            // for this step; mix only changes in cases 1 and 2.
            switch ((Integer.reverseBytes(mix) ^ nx) & 3) {
                case 0: st ^= (st | mix) ^ st & 0x180 ^ (Integer.lowestOneBit(st) ^ mix); break;
                case 1: mix += Integer.highestOneBit(mix) ^ nx; break;
                case 2: mix = nx << (i & 0x1f); break;
                case 3: st -= (Integer.lowestOneBit(st) ^ mix) - (st - mix); break;
                default: mix += mix + this.state - (mix - this.state); break;
            }
            // Shift binds tighter than & and & tighter than ^, so the high 32 bits hold the mixed
            // expression and the low 32 bits hold st read as unsigned, with no sign spill into the
            // high half.
            long pack = (long) (Integer.rotateLeft(st, 15) - mix ^ nx) << 32 ^ st & 0xffffffffL;
            res.add(pack);
        }
        return res;
    }

    /**
     * Returns an array as long as the first 32 elements of xs, or an empty array for null. Each
     * output mixes the element's bit count and bit-reversed value with registers s and t carried
     * over from the previous element.
     */
    public int[] mixInts(int[] xs) {
        int q = this.state;
        int reversed = Integer.reverse(q);
        int t = 786372942;
        int s = reversed ^ 0x2edf194e;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i=i+1) {
            int ch = xs[i];
            int sum = t + (Integer.bitCount(ch) ^ s);
            int acc = sum - (sum >> (s & 0x1f));
            int z = Integer.highestOneBit(s) ^ q ^ s - acc;
            // Three fixed rounds fold q and z into acc. acc then feeds t for the next element.
            for (int k = 0; k < 3; k=k+1) {
                z = z & 0x300 ^ (z | z);
                acc -= Integer.lowestOneBit(acc) ^ q ^ ((q | z) ^ q & 0x3a5);
            }
            // Carries the reversed input into s, so a change in one element also changes every
            // later output, not just its own.
            s = z ^ Integer.reverse(ch);
            t = acc - (acc + q);
            // The low two bits of q + s choose one update. Case 0 sets q to q ^ 0, which leaves q
            // unchanged.
            switch ((q + s) & 3) {
                case 0: q ^= q ^ q; break;
                case 1: s += (q >> (s & 0x1f)) - Integer.rotateLeft(s, q & 0x1f); break;
                case 2: t -= t * q; break;
                case 3: q -= Integer.rotateRight(q, ch & 0x1f) - (this.state ^ q); break;
                default: t = s ^ q;
            }
            int raw = Integer.rotateLeft(t, 1) - s ^ q;
            out[i] = raw;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and returns
     * the packing of the seed registers alone.
     */
    public long digestLongs(long[] ys) {
        int q = this.state;
        int reversed = Integer.reverseBytes(q);
        int t = 786372676;
        int s = reversed ^ 0x2edf1844;
        int n = (ys == null) ? 0 : Math.min(ys.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = ys[i];
            // Xors the high half into the low half before the cast. For example,
            // 0x0000000100000002L becomes 2 ^ 1 = 3.
            int folded = (int) (lv ^ lv >>> 32);
            int mixed = t - (q + folded) * 283;
            // Four rounds feed s's bit count and the folded value into q, with an unsigned shift
            // by s's low five bits.
            for (int k = 0; k < 4; k=k+1) {
                int stepValue = q - (Integer.bitCount(s) ^ mixed);
                q = stepValue ^ stepValue >>> (s & 0x1f);
            }
            int base = this.state;
            int acc = (q ^ q) + (mixed ^ (q ^ base) + (q ^ folded) ^ s);
            // Either q or acc absorbs the other register, depending on how q compares with s - 1;
            // only t and q move on to the next element.
            if (s - 1 <= q) {
                q ^= acc + q ^ (base + acc) * 223;
            } else {
                acc -= q ^ acc;
            }
            int hi = acc - folded ^ acc;
            t = hi - (Integer.reverseBytes(hi) ^ hi);
        }
        // Same layout as longSequence: the rotated, mixed int fills the high 32 bits and t, read
        // as unsigned, fills the low 32.
        return (long) (Integer.rotateLeft(t, 11) + s ^ q) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes two ints into registers, then takes the greatest common divisor of two values derived
     * from the arguments and xors it with the mixed registers.
     */
    public long mixPair(int m, int n) {
        int kk = m ^ n ^ this.state;
        int bits = Integer.bitCount(kk);
        int st = 786372648;
        int dd = bits ^ 0x2edf1828;
        int ee;
        // Compares a rotated bit count of m ^ n ^ state with m itself. Only the first branch
        // changes st, so acc below starts from the constant seed in the other case.
        if (Integer.rotateRight(dd, 8) != m) {
            st = 786372648 + (Integer.rotateLeft(kk, this.state & 0x1f) + (kk + 786372648));
            ee = dd + this.state * dd;
        } else {
            ee = dd ^ (Integer.bitCount(786372648) ^ kk ^ kk - 786372648);
        }
        int acc = st + (kk + st) * 393;
        int shifted = ee >> (ee & 0x1f);
        int mix = kk ^ acc * kk + ((kk | m) ^ kk & 0xf1);
        for (int i = 0; i < 3; i++) {
            mix ^= acc + m - (acc ^ mix);
            acc ^= (shifted + shifted) * 901 - (acc + acc) * 225;
        }
        // Math.abs on the widened long cannot overflow, even for Integer.MIN_VALUE, and the added
        // byte plus 1 keeps u and v at least 1. So the modulus below never divides by zero.
        long u = Math.abs((long) m) + (mix & 0xff) + 1L;
        long v = Math.abs((long) n) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (v != 0) {
            // For u = 12 and v = 8, the steps give r = 4, then r = 0, so the loop leaves u = 4. v
            // becomes 0 after finitely many steps because each remainder is smaller than its
            // divisor.
            long r = u % v;
            u = v;
            v = r;
        }
        // Xor binds loosest here, so the gcd is xored with mix ^ rotated acc ^ shifted.
        return u ^ (mix ^ Integer.rotateLeft(acc, 30) ^ shifted);
    }

    /**
     * Returns each of the first 32 doubles multiplied by a register-derived factor. A null array
     * gives an empty result, and NaN or infinite inputs carry through the multiplication and
     * division as usual for double arithmetic.
     */
    public double[] scaleDoubles(double[] xs) {
        int u = this.state;
        int bits = Integer.bitCount(u);
        int t = 786372787;
        int sq = bits ^ 0x2edf18b3;
        int n  = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i=i+1) {
            Double.doubleToLongBits(xs[i]);
            // Four rounds trade values between t and u, rotating by sq's low five bits. The input
            // value itself never enters these registers.
            for (int k = 0; k < 4; k=k+1) {
                t -= Integer.rotateLeft(u, sq & 0x1f);
                u -= ((t | sq) ^ t & 0x24d) - t * k;
            }
            int tt = sq ^ (t ^ sq ^ t + u);
            sq = tt - (u + u) * 667;
            t = (t ^ tt - tt) - (sq * sq ^ Integer.rotateRight(sq, this.state & 0x1f));
            // The numerator is the masked seven bits plus 1, so 1..128, and the divisor |sq| + 1
            // is at least 1. With masked bits 3 and sq = -4, an input of 10.0 becomes 10.0 * 4 / 5
            // = 8.0.
            double scaled = xs[i] * (((Integer.rotateLeft(t, 15) - sq ^ u) & 0x7f) + 1.0) / (Math.abs((double) sq) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Groups up to 32 values into bins 0..14 in a TreeMap, so keys iterate in ascending order and
     * only bins that receive a value appear. Each bucket holds v ^ k, not v, in input order.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] xs) {
        int reversed = Integer.reverseBytes(this.state);
        int s = 786372451;
        int k = reversed ^ 0x2edf1763;
        int len2 = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < len2; i++) {
            int[] parts = new int[4];
            int v = xs[i];
            // zero is s ^ s, so it is always 0. parts[1] is therefore 0, and lowestOneBit(0)
            // contributes only k in the loop below.
            int zero = s ^ s;
            parts[0] = Integer.rotateRight(s, this.state & 0x1f);
            parts[1] = zero * v;
            parts[2] = s * s;
            parts[3] = Integer.reverseBytes(s) ^ s;
            for (int j = 0; j < 4; j++) {
                s += Integer.lowestOneBit(parts[j]) ^ k;
            }
            int base = this.state;
            int qq = k + (Integer.rotateRight(s, base & 0x1f) ^ s >> (base & 0x1f));
            // rotateLeft by 0 returns s, so s + v - s wraps back to v and the step amounts to s ^=
            // v.
            s ^= s + v - Integer.rotateLeft(s, zero & 0x1f);
            int pp = zero - (s ^ qq);
            int tt = pp ^ (Integer.bitCount(v) ^ qq) + Integer.rotateRight(pp, v & 0x1f);
            k = qq ^ (s ^ tt) - (tt + tt);

            // Clearing the sign bit before the remainder keeps bin in 0..14; a masked value of 31
            // lands in bin 1.
            int bin = ((tt ^ Integer.rotateLeft(s, 21) ^ k) & 0x7fffffff) % 15;
            List<Integer> bucket = res.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                res.put(bin, bucket);
            }
            bucket.add(v ^ k);
        }
        return res;
    }

    /**
     * Counts weighted hits in 11 cells over the first 64 characters, read from index len - 1 back
     * to 0. Text longer than 64 contributes its first 64 characters in reverse, not its last 64.
     * Null is treated as empty and gives all zeros.
     */
    public int[] charHistogram11(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int code = 786372968;
        int slot = reversed ^ 0x2edf1968;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] grid = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            acc ^= acc - code;
            // Only code and slot take in the character, so the cell choice depends on the text
            // through these two registers.
            code ^= (slot + ch) * 475 ^ slot * slot;
            Integer.rotateRight(code, ch & 0x1f);
            for (int j = 0; j < 2; j=j+1) {
                acc += acc * slot + (acc + slot);
            }
            slot ^= (slot | code) ^ slot & 0x84;
            int cell = ((Integer.rotateLeft(code, 31) + slot ^ acc) & 0x7fffffff) % 11;
            // Each character adds 1..4, taken from slot's low two bits, so the grid total lies
            // between len and 4 * len.
            grid[cell] += (slot & 3) + 1;
        }
        return grid;
    }

    /**
     * Copies entries into an insertion-ordered map whose keys are prefix + original key + a hex
     * suffix. Values pass through String.valueOf, so a null key or value becomes "null". If two
     * entries yield the same new key, the later value replaces the earlier one at its first
     * position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int p = this.state;
        int q = 0x2edf1768 ^ Integer.bitCount(p);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // The key text only goes into the output string; the suffix comes from p and q alone.
            // The suffix sequence therefore depends only on state and the entry's position in the
            // iteration order.
            String k = String.valueOf(e.getKey());
            p += (p + q) * 15 - (p - q);
            for (int i = 0; i < 3; i=i+1) {
                q = Integer.rotateLeft(p, q & 0x1f);
                p ^= (q + q) * 433;
            }
            int low = Integer.lowestOneBit(p) ^ p;
            int h = low + (p >>> (p & 0x1f) ^ q >>> (low & 0x1f));
            // Integer.toHexString prints the int as unsigned with no leading zeros, so -1 becomes
            // "ffffffff" and 0 becomes "0".
            int key = Integer.rotateLeft(h + this.state * h, 28) + q ^ p;
            out.put(pref + k + Integer.toHexString(key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int through a fresh ChecksumMixer2 and then local registers.
     */
    public int mixInt(int x) {
        ChecksumMixer2 km = new ChecksumMixer2();
        // k comes from the outside mixer and feeds m, w and r, so this method's result also
        // depends on ChecksumMixer2.
        int k = km.mixScalarAlt(x);
        int m = this.state ^ k;
        int w = Integer.reverse(m) ^ 0x2edf184c;
        // The extra mixing of w runs only when this equality holds; otherwise w keeps the reversed
        // value.
        if ((m - (w ^ m) ^ 0x2edf184c) == 786372684) {
            w += (786372684 + w) * 775 + (786372684 - k);
        }
        int v = 786372684 - ((Integer.bitCount(786372684) ^ 0x2edf184c) - (-295631112 + w));
        int r = w >> (v & 0x1f) ^ ((w + k) * 451 - (Integer.highestOneBit(k) ^ w) ^ 0xee6106f8) + k;
        for (int cnt = 0; cnt < 2; cnt++) {
            if (r - r >= 24) {
                w = r - w;
            } else {
                w = this.state + r - Integer.rotateLeft(r, cnt & 0x1f);
            }
        }
        // Subtraction binds tighter than xor, so this is r ^ (rotated v - w).
        return r ^ Integer.rotateLeft(v, 31) - w;
    }

    /**
     * Renames map keys like hashMapKeys, but mixes each key's String.hashCode into acc and pivot,
     * so the suffix also depends on the key text. A null key is hashed as the string "null".
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String prefix) {
        int p = this.state;
        int reversed = Integer.reverseBytes(p);
        int acc = 786372938;
        int pivot = reversed ^ 0x2edf194a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Two rounds fold p and pivot into acc before the key hash enters. p keeps state's
            // value for the whole loop.
            for (int i = 0; i < 2; i=i+1) {
                acc ^= Integer.rotateLeft(p, pivot & 0x1f) + ((p | pivot) ^ p & 0x38);
            }
            acc = acc ^ ((pivot | kh) ^ pivot & 0x192 ^ ((p | acc) ^ p & 0x37c)) ^ ((pivot | pivot) ^ pivot & 0x2a);
            // pivot carries over to later entries, so a key's suffix also depends on the keys
            // before it.
            pivot -= Integer.rotateRight(acc, kh & 0x1f);
            int key = Integer.rotateLeft(acc, 21) - pivot ^ p;
            out.put(pref + k + Integer.toHexString(key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, seeded by seed ^ state. Null hashes like
     * the empty string, which returns the mixed seed registers alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int a = seed ^ this.state;
        int reversed = Integer.reverse(a);
        int c = 786372750;
        int b = reversed ^ 0x2edf188e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(len - 1 - i);
            int t = c ^ a >>> (ch & 0x1f);
            b -= ch * b ^ a - b;
            // Four rounds count qq down from 3 to 0; in the else branch qq multiplies t, so the
            // last round adds t * 0 = 0.
            for (int qq = 3; qq >= 0; qq=qq-1) {
                if (Integer.rotateRight(b, b & 0x1f) > t) {
                    b += (b | b) ^ b & 0x161;
                } else {
                    b = b * a ^ t * qq;
                }
            }
            c = t + (t + b + a * a);
        }
        return Integer.rotateLeft(c, 19) ^ a ^ b;
    }

    /**
     * Splits the first 64 characters, reversed, into pieces; joining the pieces gives that
     * reversed prefix. A piece is added only after a character is appended, and the tail only if
     * non-empty, so no piece is empty. Null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int mm = this.state;
        int bits = Integer.bitCount(mm);
        int cc = 786372447;
        int nn = bits ^ 0x2edf175f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(len - 1 - i);

            // The registers never take in the character, so cut positions depend only on state and
            // position, not on the text.
            nn -= mm ^ nn ^ mm - cc;
            mm -= this.state + mm + nn * nn;

            for (int qq = 1; qq >= 0; qq=qq-1) {
                if ((Integer.highestOneBit(qq) ^ nn) >= cc) {
                    nn -= this.state ^ nn;
                } else {
                    mm = mm ^ mm ^ ((nn | mm) ^ nn & 0x2d0);
                }
            }

            cc = cc + (nn - mm) + (nn + mm) * 745;
            cur.append(ch);

            // Masking with 5 tests bits 0 and 2; a piece ends after this character when both are
            // clear.
            if (((Integer.rotateLeft(cc, 21) - nn ^ mm) & 5) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Counts weighted hits in 16 cells over the first 64 characters in forward order. Null is
     * treated as empty.
     */
    public int[] charCounts16(String text) {
        int u = this.state;
        int v = Integer.reverse(u) ^ 0x2edf1824;
        int pivot = 0x2edf1824;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] cnt = new int[16];
        for (int i = 0; i < len; i=i+1) {
            char ch = text.charAt(i);
            if (((v | v) ^ v & 0x2c0) > 0) {
                v = v + u + (u & 0x392 ^ (u | pivot));
            } else {
                Integer.reverseBytes(0);
            }
            int k = Integer.rotateRight(pivot, v & 0x1f) ^ v;
            int t = 2;
            int r;
            // The loop runs with t = 2 and then t = 1, and r is recomputed from k each time. Only
            // the last value survives: rotateRight(k, 1) + (k - 1).
            do {
                Integer.reverse(this.state);
                r = Integer.rotateRight(k, t & 0x1f) + (k - t);
            } while (--t > 0);
            int rv = Integer.reverse(r) ^ pivot;
            v = rv - (pivot >> (this.state & 0x1f)) ^ k;
            int w = ((r | pivot) ^ r & 0x1e2) - ((this.state | r) ^ r & 0x3bd) ^ r;
            u = w + (Integer.rotateRight(w, ch & 0x1f) - (v + pivot) * 473);
            int sig = ((Integer.rotateLeft(pivot, 16) + v ^ u) & 0x7fffffff);

            // sig is non-negative after the mask, so sig % 16 indexes 0..15; each character adds
            // 1..4 from v's low bits.
            cnt[sig % 16] += (v & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns running totals: acc starts at 0, and each packed value is subtracted with long
     * wraparound. If the packed values were 5 and 3, out would be -5 then -8.
     */
    public long[] runningMix(int[] xs) {
        int a = this.state;
        int reversed = Integer.reverse(a);
        int c = 786372774;
        int b = reversed ^ 0x2edf18a6;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int mixed = b ^ b + a;
            // Multiplication binds before &, so the selector is the product's low two bits, 0..3.
            // The value 3 falls to default.
            int big = (c + a) * 427 & 3;
            switch (big) {
                case 0: c += mixed * mixed + Integer.rotateRight(a, this.state & 0x1f); break;
                case 1: a += Integer.lowestOneBit(a) ^ a; break;
                case 2: mixed += c * c - (mixed ^ c); break;
                default: a ^= mixed - this.state + (mixed + mixed) * 501;
            }
            b = mixed + (((a | v) ^ a & 0x2e4) - ((c | v) ^ c & 0xdb));
            c += v ^ b ^ (Integer.reverse(b) ^ a);
            for (int k = 0; k < 4; k=k+1) {
                a += (b + b) * 411;
            }
            // Packs rotated c ^ a ^ b into the high half and c, read as unsigned, into the low
            // half, then subtracts the result from the running total.
            acc -= (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Weighted histogram over 5 cells of the first 64 characters, read in reverse. Null is treated
     * as empty.
     */
    public int[] charHistogram5(String text) {
        int p = this.state;
        int reversed = Integer.reverseBytes(p);
        int r = 786372389;
        int q = reversed ^ 0x2edf1725;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] arr = new int[5];
        for (int i = 0; i < len; i=i+1) {
            int[] parts = new int[3];
            char ch = text.charAt(len - 1 - i);
            // p ^ (p ^ p) equals p, so same is this element's starting p.
            int same = p ^ (p ^ p);
            int low = Integer.lowestOneBit(r) ^ same;
            int shift = r & 0x1f;
            int acc = q ^ (low ^ r >> shift);
            parts[0] = (r | acc) ^ r & 0x1db;
            parts[1] = acc * ch;
            parts[2] = (r | r) ^ r & 0x3d2;
            // Three parts, one built from the character times acc, each add their top set bit ^ r
            // into acc.
            for (int j = 0; j < 3; j++) {
                acc += (r >>> shift) + (Integer.highestOneBit(parts[j]) ^ r);
            }
            q = acc ^ (r ^ r ^ ((same | same) ^ same & 0x85));
            int stepValue = r + (r + ch);
            int base = this.state;
            if (same - base == q) {
                r = (stepValue + stepValue) * 523 - (((q | same) ^ q & 0x31d) - ((ch | same) ^ same & 0x2b9));
            } else {
                r = stepValue ^ (q ^ q ^ same + base);
            }
            p = same + (q - r - (r - base));
            // The masked rotation mix modulo 5 gives a cell in 0..4, and the cell gains 1..4 from
            // q's low bits.
            int idx = ((Integer.rotateLeft(r, 13) ^ p ^ q) & 0x7fffffff) % 5;
            arr[idx] = arr[idx] + ((q & 3) + 1);
        }
        return arr;
    }

    /**
     * Scrambles one int. The bits of v picked out by shifting with state's low five bits choose
     * one of four setup steps, then three rounds mix x into u and v.
     */
    public int mixBits(int x) {
        int v = this.state ^ x;
        int bits = Integer.bitCount(v);
        int u = 786372320;
        int w = bits ^ 0x2edf16e0;
        switch (v >>> (this.state & 0x1f) & 3) {
            case 0: v ^= 786372320 >>> (x & 0x1f); break;
            case 1: v = w - 786372320; break;
            case 2: u = 786372320 + (v * w ^ w); break;
            case 3: v += (this.state ^ w) - (v + w); break;
            default: w ^= w >>> (w & 0x1f);
        }
        int t = w ^ (u ^ u ^ (u ^ x));
        for (int i = 0; i < 3; i=i+1) {
            u = (t ^ x) - ((v | x) ^ v & 0x12a);
            v += (v ^ t) + (v ^ v);
        }
        return v ^ Integer.rotateLeft(u, 26) + ((x + v) * 215 ^ u - v ^ t + ((t | v) ^ t & 0x1c6 ^ t * v));
    }

    /**
     * Maps each of the first 32 bytes to one output byte; the result has the same length, and null
     * gives an empty array. salt here is the parameter, which hides the field of that name and
     * seeds reg together with state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int reg = salt ^ this.state;
        int bits = Integer.bitCount(reg);
        int acc = 786372513;
        int tmp = bits ^ 0x2edf17a1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int x = tmp ^ reg;
            acc ^= Integer.rotateLeft(x, acc & 0x1f) - (acc - x);
            reg ^= this.state + reg ^ (reg ^ acc);
            // Only the byte's bit count enters tmp, so bytes with the same number of set bits
            // affect tmp alike at this step.
            tmp = (acc + reg) * 731 ^ (Integer.bitCount(b) ^ reg);
            // When acc shifted by its own low five bits is at least tmp, acc is rebuilt with a
            // shift by the byte's low bits; otherwise reg loses an unsigned shift of itself.
            if (acc >> (acc & 0x1f) >= tmp) {
                int pick = acc ^ this.state * acc;
                acc = pick + ((Integer.highestOneBit(reg) ^ reg) + (pick << (b & 0x1f)));
            } else {
                reg -= reg >>> (b & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int, so 0x1234 gives 0x34 and 0xFF
            // gives -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - tmp ^ reg);
        }
        return out;
    }

    /**
     * Folds a grid of up to 16 rows and 16 columns into one packed long. Null rows are skipped,
     * and rows may have different lengths. A null or empty grid returns the packing of the seed
     * registers.
     */
    public long digestMatrix(int[][] grid) {
        int a = this.state;
        int bits = Integer.bitCount(a);
        int d = 786372829;
        int t = bits ^ 0x2edf18dd;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r=r+1) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c=c+1) {
                // Reads each row from column cols - 1 down to 0. For a row of 20 entries, that
                // means indices 15 down to 0, and entries 16..19 are never read.
                int val = grid[r][cols - 1 - c];
                int x = a + (t ^ d);
                int y = x + d;
                int z = t + y * 449;
                int w;
                // The rotated d is compared signed, so any negative rotation also takes the first
                // branch and lowers d by state.
                if (Integer.rotateRight(d, this.state & 0x1f) < 16) {
                    w = x ^ y * 461;
                    d -= this.state;
                } else {
                    w = x + (z - z + (x >> (this.state & 0x1f)));
                }
                int base = this.state;
                a = w - (z + base - (z >>> (base & 0x1f)));
                t = z ^ Integer.rotateRight(d, z & 0x1f);
                d += (a + t) * 501 - Integer.rotateRight(d, this.state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(d, 11) ^ a ^ t) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into bins 0..11 of a TreeMap, storing v ^ q in input order per bin.
     * Only bins that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash12(int[] xs) {
        int p = this.state;
        int reversed = Integer.reverse(p);
        int r = 786372591;
        int q = reversed ^ 0x2edf17ef;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i=i+1) {
            int v = xs[i];
            int t = r ^ r * v + (Integer.reverseBytes(v) ^ p);
            for (int k = 0; k < 3; k=k+1) {
                int base = this.state;
                // Three rounds, each comparing t - state with the round number, to either
                // shift-add q or xor it with a reversed copy.
                if (t - base < k) {
                    q += q << (base & 0x1f);
                } else {
                    q ^= p * k + (Integer.reverse(q) ^ p);
                }
            }
            int shift = t & 0x1f;
            q = Integer.rotateRight(p, shift) - (Integer.bitCount(q ^ p >> shift) ^ t);
            r = t + (this.state + t);
            // Masking clears the sign bit, so the remainder is a bin in 0..11.
            int bin = ((Integer.rotateLeft(r, 23) + q ^ p) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bin, bucket);
            }
            bucket.add(v ^ q);
        }
        return out;
    }

    /**
     * Returns the mixed values of the first 32 elements sorted, not the inputs themselves.
     * descending picks the order, and null gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int p = this.state;
        int reversed = Integer.reverse(p);
        int r = 786373043;
        int q = reversed ^ 0x2edf19b3;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] tmp = new int[len];
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            for (int k = 0; k < 2; k=k+1) {
                q = q - (r + p) + ((r | r) ^ r & 0x47);
            }
            int mixed = q ^ q + p;
            for (int k = 0; k < 2; k=k+1) {
                r -= p + p - (Integer.highestOneBit(p) ^ mixed);
            }
            // Each element enters through its bit-reversed value; q and r then carry over, so
            // equal inputs at different positions mix to different values.
            q = mixed + ((Integer.reverse(v) ^ r) - (r ^ mixed));
            r = (q << (r & 0x1f)) + (p ^ r);
            tmp[i] = Integer.rotateLeft(r, 15) + q ^ p;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < len; i=i+1) {
            int key = tmp[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so the sort keeps equal values in place.
            // For ascending [3, 1, 2]: 1 moves before 3, giving [1, 3, 2], then 2 moves before 3,
            // giving [1, 2, 3].
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j=j-1;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces that join back to
     * that prefix. Null gives an empty list.
     */
    public List<String> splitWords(String s) {
        int kk = this.state;
        int reversed = Integer.reverseBytes(kk);
        int mm = 786372905;
        int nn = reversed ^ 0x2edf1929;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(i);
            mm ^= Integer.rotateRight(kk, this.state & 0x1f) ^ (nn ^ ch);
            // Multiplication binds before &, so the selector is 0..3; values 2 and 3 fall to
            // default, which changes no register.
            switch ((nn + kk) * 5 & 3) {
                case 0: mm = Integer.rotateRight(kk, nn & 0x1f) - Integer.rotateLeft(mm, kk & 0x1f) ^ mm; break;
                case 1: mm += mm + kk; break;
                default: Integer.reverse(ch);
            }
            int base = this.state;
            int t = kk * base - ((base | mm) ^ mm & 0x2bc);
            nn = t ^ mm ^ (Integer.reverseBytes(kk) ^ t) ^ t ^ ((kk | ch) ^ kk & 0x31e);
            cur.append(ch);

            // Ends a piece after this character when the mix's low two bits are both zero.
            if (((Integer.rotateLeft(mm, 16) + nn ^ kk) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks that join back to
     * that prefix. Null gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int x = this.state;
        int reversed = Integer.reverse(x);
        int z = 786373013;
        int y = reversed ^ 0x2edf1995;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(i);
            x += y + z;
            // After three rounds, x equals z times state using the z from before the loop. z ends
            // xored once with state's lowest set bit; for an odd state, that is bit 0.
            for (int k = 0; k < 3; k++) {
                int base = this.state;
                x = z * base;
                z ^= Integer.lowestOneBit(base);
            }
            z += this.state;
            int t = y ^ ((y | y) ^ y & 0x2d3);
            y = t - (x - ch + z * t);
            cur.append(ch);
            // Ends a chunk when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(z, 15) ^ x ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Renames map keys like the other two variants. The suffix mixes the key's hashCode through h,
     * and registers x, y and z carry over to later entries.
     */
    public Map<String, String> hashMapKeysShifted(Map<String, String> input, String prefix) {
        int z = this.state;
        int reversed = Integer.reverseBytes(z);
        int y = 786373024;
        int x = reversed ^ 0x2edf19a0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = y - ((k.hashCode() | x) ^ x & 0xa6);
            int w;
            // The first branch runs only when this masked combination of x and z equals exactly
            // 12; otherwise w is z ^ x.
            if (((x | z) ^ x & 0x39a) == 12) {
                w = z + (h + h) * 23;
            } else {
                w = z ^ x;
            }
            x += Integer.reverseBytes(w) ^ x ^ ((x | w) ^ x & 0x51);
            y = (h | w) ^ w & 0x1e3;
            z = (Integer.lowestOneBit(this.state) ^ y) - (w + y);
            int key = Integer.rotateLeft(y, 27) + x ^ z;
            out.put(pref + k + Integer.toHexString(key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints through state into one int, without loops.
     */
    public int mixPairInt(int p, int q) {
        int t = q ^ p ^ this.state;
        int a = (Integer.reverseBytes(t) ^ 0x2edf1830) - t * 786372656;
        int b = (786372656 + t) * 605 + (t - t - (t >>> (a & 0x1f)));
        int c = a * a;
        int d;
        // b * b uses int arithmetic and can wrap, so this compares the wrapped product.
        if (b * b > 26) {
            b += Integer.rotateLeft(b, c & 0x1f);
            d = t << (b & 0x1f) ^ t + c;
        } else {
            d = ((p | c) ^ c & 0x245) + (b - c) ^ t;
        }
        // Subtraction binds tighter than xor: d ^ (rotated b - c).
        return d ^ Integer.rotateLeft(b, 12) - c;
    }

    /**
     * Folds up to 32 longs into one packed long, xoring each high half into its low half as in
     * digestLongs. Null or empty input packs only the seeds.
     */
    public long digestLongsAlt(long[] xs) {
        int u = this.state;
        int reversed = Integer.reverse(u);
        int m = 786372551;
        int w = reversed ^ 0x2edf17c7;
        int cnt = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < cnt; i++) {
            long z = xs[i];
            int folded = (int) (z ^ z >>> 32);
            int t = m ^ (w ^ w);
            int acc = t + ((w + t) * 691 - ((w | t) ^ w & 0x329));
            // Three rounds, r = 3, 2, 1. Each either grows u by state-derived amounts or rotates
            // acc left by r, depending on a signed comparison of u * state with u.
            for (int r = 3; r > 0; r=r-1) {
                int base = this.state;
                if (u * base > u) {
                    u += (base + w) * 501;
                } else {
                    acc = Integer.rotateLeft(acc, r & 0x1f) + ((u | u) ^ u & 0xf7);
                }
            }
            // m carries to the next element and takes in the folded input through an or and xor
            // with acc.
            m = acc ^ ((folded | acc) ^ acc & 0x181) - this.state * u;
        }
        return (long) (Integer.rotateLeft(m, 27) ^ u ^ w) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Weighted counts over 16 bins of the first 64 characters, read in reverse. Null is treated as
     * empty.
     */
    public int[] charWeights16(String text) {
        int q1 = this.state;
        int bits = Integer.bitCount(q1);
        int t1 = 786372505;
        int r1 = bits ^ 0x2edf1799;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] res = new int[16];
        for (int i = 0; i < len; i=i+1) {
            char cc = text.charAt(len - 1 - i);
            int mix = r1 ^ (r1 >>> (this.state & 0x1f) ^ (r1 + t1) * 933);
            for (int round = 0; round < 4; round=round+1) {
                int stepValue = t1 - (q1 - mix);
                t1 = stepValue - ((stepValue << (q1 & 0x1f)) + (mix + mix));
            }
            q1 = t1 - q1;
            int pass = 3;
            int shift;
            int rotated;
            // The loop body runs three times, with pass 3, 2 and 1. rotated and shift keep the
            // values from the last pass for use below.
            do {
                shift = q1 & 0x1f;
                rotated = Integer.rotateLeft(q1, shift);
                t1 += rotated - this.state - Integer.rotateLeft(t1, pass & 0x1f);
            } while (--pass > 0);
            t1 -= q1 >>> (cc & 0x1f);
            // Shift binds tighter than +, and + tighter than ^, so this is (rotated >>> shift) ^
            // (state + t1).
            r1 = rotated >>> shift ^ this.state + t1;
            int bin = ((Integer.rotateLeft(t1, 20) + r1 ^ q1) & 0x7fffffff) % 16;
            res[bin] += (r1 & 3) + 1;
        }
        return res;
    }

    /**
     * Scrambles one int; x enters through state ^ x and through the shift amount used for d.
     */
    public int mixValue(int x) {
        int v = this.state ^ x;
        Integer.reverse(v);
        int a = 786372812 + v;
        // a - a is 0, so b is the fixed constant and c is derived only from that constant.
        int b = 786372812 + (a - a);
        int c = (b | b) ^ b & 0x10c;
        int d = b ^ (Integer.highestOneBit(b) ^ v) - (b >>> (x & 0x1f));
        for (int t = 0; t < 4; t++) {
            // Each of four rounds either adds rotated v to c or adds v plus the round index to d,
            // depending on the masked d and c.
            if (((d | c) ^ d & 0x11b) != 15) {
                c += Integer.rotateRight(v, this.state & 0x1f);
            } else {
                d += v + t;
            }
        }
        return Integer.rotateLeft(d, 6) + c ^ v;
    }

    /**
     * Weighted counts over 15 bins of the first 64 characters, in forward order. Null is treated
     * as empty.
     */
    public int[] charHistogram15(String text) {
        int m = this.state;
        int reversed = Integer.reverse(m);
        int k = 786373044;
        int n = reversed ^ 0x2edf19b4;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < len; i=i+1) {
            char ch = text.charAt(i);
            for (int q = 0; q < 2; q=q+1) {
                m += n + m;
            }
            // The character enters only through its low five bits, as the rotation amount r, and
            // through the branch this comparison selects.
            int r = ch & 0x1f;
            int t;
            if (Integer.rotateLeft(k, r) >= n) {
                t = n ^ (k * n ^ k >> (this.state & 0x1f));
                k += Integer.rotateLeft(m, r) ^ t + t;
            } else {
                t = n + (k - m + n * k);
            }
            int base = this.state;
            int zero = m - m;
            n = t + ((t << (base & 0x1f)) - zero) + (k - base);
            m += (Integer.reverseBytes(n) ^ k) - zero;
            // Masking clears the sign bit, so idx is in 0..14, and the bin gains 1..4 from n's low
            // bits.
            int idx = ((Integer.rotateLeft(k, 14) ^ m ^ n) & 0x7fffffff) % 15;
            bins[idx] += (n & 3) + 1;
        }
        return bins;
    }

    /**
     * Like hashStringSeeded, this seeds from seed ^ state, but it reads the first 64 characters in
     * forward order. Null hashes as the empty string.
     */
    public int hashStringWithSeed(String s, int seed) {
        int x = seed ^ this.state;
        int reversed = Integer.reverseBytes(x);
        int y = 786372258;
        int z = reversed ^ 0x2edf16a2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(i);
            int base = this.state;
            y -= x - base ^ y >> (base & 0x1f);
            if ((y + x) * 417 > 6) {
                x ^= z << (base & 0x1f);
            } else {
                y = Integer.reverseBytes(base) ^ x;
            }
            // The character is added into z, which then feeds y twice in the loop below, so each
            // character reaches all three registers.
            z = z + ch + (y * this.state + (this.state ^ z)) - (y - x ^ (Integer.highestOneBit(x) ^ x));
            for (int w = 0; w < 2; w=w+1) {
                x ^= y * x;
                y += z;
            }
        }
        return Integer.rotateLeft(y, 4) ^ x ^ z;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty blocks that join back to
     * that prefix. Null gives an empty list.
     */
    public List<String> splitBlocks(String s) {
        int e1 = this.state;
        int reversed = Integer.reverseBytes(e1);
        int g1 = 786372735;
        int f1 = reversed ^ 0x2edf187f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder curB = new StringBuilder();
        for (int i = 0; i < len; i=i+1) {
            char ch = s.charAt(i);
            int h1 = f1 + ((e1 | e1) ^ e1 & 0x2b6);
            if ((g1 ^ e1) == 21) {
                h1 += g1 - ch + (h1 + h1);
                g1 += (this.state + e1) * 155;
            } else {
                e1 -= Integer.reverse(e1) ^ e1;
            }
            e1 -= (this.state | g1) ^ g1 & 0x8b;
            for (int loopIdx = 0; loopIdx < 4; loopIdx=loopIdx+1) {
                g1 -= g1 ^ ch;
                h1 -= g1 ^ e1;
            }
            int tt = g1 ^ (h1 >>> (g1 & 0x1f)) - (h1 - this.state);
            f1 = h1 + ((h1 >>> (h1 & 0x1f)) - (e1 - tt));
            g1 = tt + (tt >>> (f1 & 0x1f) ^ e1 >>> (ch & 0x1f));
            curB.append(ch);
            // Ends a block when the mix's low three bits are all zero.
            if (((Integer.rotateLeft(g1, 26) ^ e1 ^ f1) & 7) == 0) {
                blocks.add(curB.toString());
                curB = new StringBuilder();
            }
        }
        if (curB.length() > 0) blocks.add(curB.toString());
        return blocks;
    }

    /**
     * Weighted counts over 6 bins of the first 64 characters, in forward order. Null is treated as
     * empty.
     */
    public int[] charHistogram6(String text) {
        int a1 = this.state;
        int reversed = Integer.reverse(a1);
        int c1 = 786372406;
        int b1 = reversed ^ 0x2edf1736;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i=i+1) {
            int[] parts = new int[3];
            char ch = text.charAt(i);
            parts[0] = b1 - this.state;
            parts[1] = Integer.rotateRight(a1, b1 & 0x1f);
            parts[2] = c1 << (ch & 0x1f);
            for (int s = 0; s < 3; s++) {
                int part = parts[s];
                b1 += (c1 + part) * 957 - (part + b1) * 809;
            }
            int t1 = b1 - ((a1 ^ a1) + (c1 - b1));
            // The low two bits of c1 plus the character choose which register changes; case 2
            // replaces t1 before it feeds b1.
            switch ((c1 + ch) & 3) {
                case 0: a1 = (this.state + c1) * 197; break;
                case 1: c1 -= (c1 ^ a1) + (Integer.highestOneBit(ch) ^ c1); break;
                case 2: t1 = c1 + a1; break;
                default: a1 ^= a1 * this.state + ((this.state | c1) ^ c1 & 0x12f);
            }
            b1 = t1 - (a1 + a1) * 375 + (((ch | c1) ^ c1 & 0x3bb) - (a1 + c1));
            // Masking clears the sign bit, so the bucket is in 0..5, and it gains 1..4 from b1's
            // low bits.
            int bucket = ((Integer.rotateLeft(c1, 8) + b1 ^ a1) & 0x7fffffff) % 6;
            hist[bucket] += (b1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Like mixPair, this mixes two ints and takes the gcd of two derived values, xoring it with
     * the mixed registers.
     */
    public long gcdMix(int p, int q) {
        int d = Integer.reverse(p ^ q ^ this.state) ^ 0x2edf1727;
        int u = d + d;
        int k = 786372391 + (u ^ d);
        int v = u ^ (Integer.bitCount(p) ^ d);
        for (int i = 0; i < 3; i=i+1) {
            d = d - (Integer.rotateLeft(v, v & 0x1f) + d * d) + (v ^ v);
        }
        int x = d + ((k << (d & 0x1f)) + (d - p));
        int y = x + p + (k + this.state);
        // Both operands are at least 1 after the widened Math.abs plus the masked byte plus 1, so
        // the loop below never divides by zero. For u1 = 9 and v1 = 6, it returns 3.
        long u1 = Math.abs((long) p) + (v & 0xff) + 1L;
        long v1 = Math.abs((long) q) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (v1 != 0) {
            long r1 = u1 % v1;
            u1 = v1;
            v1 = r1;
        }
        // + binds tighter than ^, so the gcd is xored with v ^ (rotated y + x).
        return u1 ^ (v ^ Integer.rotateLeft(y, 14) + x);
    }
}
