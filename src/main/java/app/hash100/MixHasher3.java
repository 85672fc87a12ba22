/*
 * Seed-driven bit mixing over ints, longs, doubles, bytes, strings and arrays. It produces int and
 * long hashes, derived or sorted int arrays, rescaled doubles, scrambled bytes, printable strings,
 * split pieces, bucket counts and grouping maps. Each method keeps its working state in locals and
 * reads only the seed field from the instance, so calls do not affect each other and can run in
 * any order. Array and string methods treat null as empty and carry accumulators from one element
 * to the next, so each step's result depends on what came before. All arithmetic is 32-bit int
 * math that wraps on overflow, and only mixWithHasher calls another class, HashMixer12.
 */
package app.hash100;

import app.hash91.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Seeded bit-mixing routines over ints, strings and arrays; inputs are capped at 32 elements or 64 characters.
public final class MixHasher3 {
    public final long salt;
    /**
     * Public and not final: every method reads it at call time and none writes it, so changing it
     * between calls changes all later results.
     */
    public int seed;

    /**
     * Both fields get fixed values, so two fresh instances agree on every result until seed is
     * changed, apart from whatever HashMixer12 contributes in mixWithHasher.
     */
    public MixHasher3() {
        this.seed = 765775;
        this.salt = 527476680L;
    }

    /**
     * The result depends only on a ^ b and the seed, because both arguments are folded into x at
     * once and never read again. So mixPair(1, 2) equals mixPair(3, 0), since 1 ^ 2 and 3 ^ 0 are
     * both 3, and swapping a and b never changes the result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1f70a9a1;
        int z = x + Integer.rotateLeft(x, this.seed & 31);
        int w = y ^ (Integer.reverseBytes(y) ^ z);
        int t = 527477153 + Integer.rotateRight(z, 1) + ((w | w) ^ w & 0x26a);
        // A rotation moves bits without losing any, so the rotated value is non-zero exactly when
        // z is non-zero, and the else branch runs only for z == 0.
        if (Integer.rotateLeft(z, z & 31) != 0) {
            w -= this.seed ^ t ^ (t + z) * 727;
        } else {
            t += (z | z) ^ z & 0x344;
        }
        // The selector is always even: bit 1 of (z + z) * 825 equals bit 0 of z, because 825 is
        // odd. So even z picks case 0, and odd z gives 2 and falls to default.
        switch ((z + z) * 825 & 3) {
            case 0:
                t += this.seed + z + (z - z);
                break;
            case 1:
                z ^= t ^ t ^ z - w;
                break;
            default:
                z += t + w + (t + z) * 665;
                break;
        }
        // Java binds + tighter than ^, so this is z ^ (rotateLeft(t, 19) + w).
        return z ^ Integer.rotateLeft(t, 19) + w;
    }

    /**
     * Runs one state update per element and returns the index of the last element whose combined
     * p, q and r equal value, or -1. The state after element i depends on elements 0..i and on
     * value, and a null or empty array returns -1.
     */
    public int lastMatchingIndex(int[] arr, int value) {
        int p = this.seed ^ value;
        int q = 527477299;
        int r = Integer.reverseBytes(p) ^ 0x1f70aa33;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches; with no break below, each later match overwrites it.
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Shift counts are masked to 0..31, the same range Java already uses for int shifts.
            int mix = q >> (this.seed & 31) ^ p >> (q & 31);
            if ((r + r) * 991 >= r) {
                int t = p + (p * mix + Integer.rotateRight(r, this.seed & 31));
                p = ((t | mix) ^ mix & 0x389) + Integer.rotateLeft(r, t & 31);
            } else {
                mix = (r ^ r) - (mix & 0x15 ^ (mix | r));
            }
            // The new r feeds the next element's branch test and this element's match check,
            // chaining each element to the ones before it.
            r += (r + p) * 991;
            p = (p ^ (r ^ v) + (mix + r) * 395) + (r - mix + (mix << (v & 31)));
            // Three fixed rounds, each either growing p or shrinking r, chosen by a signed test on
            // (r + seed) * 5 against k.
            for (int k = 0; k < 3; k++) {
                if ((r + this.seed) * 5 >= k) {
                    p += this.seed + p - (mix ^ mix);
                } else {
                    r -= mix + k + (r + r);
                }
            }
            q = r ^ v;
            // The comparison is with the caller's value, not with the element v; v affects the
            // outcome only through the state built from it.
            if ((Integer.rotateLeft(q, 31) - r ^ p) == value) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) derived values, not the input elements, sorted
     * ascending or, with desc, descending. Each value comes from acc and prev, which carry over
     * between elements, so it depends on its own element and on all earlier ones. A null array
     * yields an empty array.
     */
    public int[] sortHashedInts(int[] arr, boolean desc) {
        int acc = this.seed;
        int prev = 527476744;
        // basis is computed once from the seed and stays fixed for the whole call.
        int basis = Integer.reverseBytes(acc) ^ 0x1f70a808;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int[] candidates = new int[2];
            int v = arr[i];
            int mix = prev - (acc + v);
            int shift = mix & 31;
            candidates[0] = Integer.rotateLeft(basis, shift);
            candidates[1] = Integer.highestOneBit(acc) ^ basis;
            for (int k = 0; k < 2; k++) {
                int candidate = candidates[k];
            }
            acc = ((this.seed | mix) ^ mix & 0x1ad) + ((v | mix) ^ mix & 0x356)
                    - (Integer.rotateRight(mix, shift) + ((mix | mix) ^ mix & 0x2c2));
            prev = mix + ((basis | basis) ^ basis & 0x15f);
            // Precedence groups this as (rotateLeft(prev, 30) - basis) ^ acc.
            work[i] = Integer.rotateLeft(prev, 30) - basis ^ acc;
        }
        // Insertion sort over at most 32 values. Each key shifts larger entries (smaller ones when
        // desc is true) one slot right and drops into the gap. The strict comparison stops at an
        // equal entry, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int key = work[i];
            int j = i - 1;
            while (j >= 0 && (desc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, closing a piece after a
     * character whenever the low two bits of a state-derived value are zero. Joining the pieces
     * gives back those characters in order. A null string is treated as empty and gives an empty
     * list.
     */
    public List<String> splitIntoChunks(String s) {
        int acc = this.seed;
        int p = 527477486;
        int q = Integer.bitCount(acc) ^ 0x1f70aaee;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int r = 2; r >= 0; r--) {
                // The rotated acc is compared with r, which falls from 2 to 0. A rotated value of
                // 1 takes the first branch only when r is 2, while any negative value takes it on
                // all three rounds.
                if (Integer.rotateRight(acc, this.seed & 31) < r) {
                    p -= q - this.seed + Integer.rotateLeft(q, p & 31);
                } else {
                    // q - q cancels, so this sets q to p ^ r.
                    q = q - q + (p ^ r);
                }
            }
            // p - p cancels, so this subtracts q * c; this is where the character's code enters
            // the state.
            p += p - p - q * c;
            acc ^= acc * this.seed - (acc - this.seed);
            if ((p + acc) * 183 >= 0) {
                p -= (q | q) ^ q & 0x263 ^ acc + acc;
            } else {
                q -= acc + q;
            }
            q = acc * acc - (q + p);
            sb.append(c);
            // The test is on ((rotateLeft(p, 25) + q) ^ acc) & 3; when both low bits are zero, the
            // current piece is closed and a fresh builder starts.
            if (((Integer.rotateLeft(p, 25) + q ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed. Pieces are only added after a character was
        // appended or when the builder is non-empty, so the list never holds an empty string.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * x folds a, b and the seed together; a is also read on its own in both branches below.
     */
    public int mixReverse(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = 527476950;
        int z = Integer.reverse(x) ^ 0x1f70a8d6;
        int w;
        // The rotated constant depends only on the seed, so every call on one instance takes the
        // same branch until seed changes.
        if (Integer.rotateLeft(527476950, this.seed & 31) != 15) {
            y = 527476950 - (z - a);
            w = 68;
        } else {
            w = (x >>> (a & 31)) - (this.seed ^ x) + x;
        }
        int t = (this.seed + y) * 487 ^ (w + y) * 685;
        Integer.reverse(y);
        int q = Integer.rotateLeft(w, w & 31);
        // Precedence gives (w - (...)) ^ rotateLeft(q, 26) ^ t.
        return w - ((Integer.lowestOneBit(t) ^ q) - Integer.rotateRight(t, this.seed & 31))
                ^ Integer.rotateLeft(q, 26) ^ t;
    }

    /**
     * Scales each of up to 32 values by a positive factor: a multiplier of 1..128 over a divisor
     * |local| + 1 that is at least 1. So signs are kept, zeros stay zero, NaN stays NaN and
     * infinities stay infinite. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = this.seed;
        int local = Integer.reverse(acc) ^ 0x1f70a9fa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the state. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both contribute 0, so they steer
            // the state identically.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int mix = local - (local ^ lo);
            acc -= Integer.rotateRight(mix, lo & 31) + 527476968;
            local = acc >>> (mix - Integer.rotateRight(527477242, acc & 31) & 31);
            for (int k = 0; k < 3; k++) {
                acc += Integer.rotateLeft(acc, this.seed & 31) ^ Integer.rotateLeft(acc, local & 31);
            }
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(k) ^ acc) > 527477242) {
                    acc += (acc >> 26) + (this.seed + 527477242) * 233;
                } else {
                    local -= local * local;
                }
            }
            // The & 0x7f mask leaves 0..127, and + 1.0 makes the multiplier 1..128. local is cast
            // to double before Math.abs, so even Integer.MIN_VALUE gives a positive divisor.
            out[i] = arr[i] * (((Integer.rotateLeft(527477242, 4) - local ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) local) + 1.0);
        }
        return out;
    }

    /**
     * Builds one derived value per element from a single accumulator that mixes the element, the
     * previous acc and a fixed basis, then orders the results with the same insertion sort as
     * sortHashedInts.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int acc = this.seed;
        int basis = 0x1f70a7cc ^ Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] combo = new int[4];
            int v = arr[i];
            int diff = this.seed ^ acc;
            int shift = v & 31;
            // The shift comes from the element's low five bits, so elements equal modulo 32 rotate
            // diff by the same amount.
            acc = (acc + basis) * 35 - Integer.rotateLeft(diff, shift) ^ (v ^ basis);
            combo[0] = diff ^ basis;
            combo[1] = diff - acc;
            combo[2] = Integer.rotateLeft(acc, this.seed & 31);
            combo[3] = acc ^ basis;
            for (int k = 0; k < 4; k++) {
                int part = combo[k];
            }
            // Precedence groups this as (rotateLeft((acc << shift) ^ rotateRight(basis, shift), 8)
            // - basis) ^ acc.
            out[i] = Integer.rotateLeft(acc << shift ^ Integer.rotateRight(basis, shift), 8) - basis ^ acc;
        }
        // Stable insertion sort: entries equal to the key are not moved past it.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes one int. Four rounds grow either local or p, depending on how a bit-reversed local
     * XOR p compares with p. Then a single signed comparison of t with x picks the final
     * adjustment.
     */
    public int mixInt(int x) {
        int p = this.seed ^ x;
        int local = 527476791;
        int q = Integer.reverseBytes(p) ^ 0x1f70a837;
        for (int k = 4; k > 0; k--) {
            if ((Integer.reverse(local) ^ p) < p) {
                local += Integer.rotateRight(p, this.seed & 31);
            } else {
                p += this.seed * p;
            }
        }
        // Plain two's-complement int arithmetic; (p + p) * 519 wraps silently on overflow.
        int r = p - (p + p) * 519;
        int t = q ^ r;
        // A signed comparison against the original argument x, so the branch depends on x's sign
        // as well as its size.
        if (t < x) {
            local += (this.seed + r) * 941 ^ (local + this.seed) * 755;
        } else {
            t = local + x;
        }
        int u = r ^ t;
        int seedy = local + (local + x) * 589;
        int hash = u + (this.seed * seedy - (x + u) * 919);
        // Precedence gives (rotateLeft(seedy, 20) - q) ^ hash.
        return Integer.rotateLeft(seedy, 20) - q ^ hash;
    }

    /**
     * Produces count longs, where count is the argument clamped to 0..64: 5 gives five values, 100
     * gives 64, and any negative argument gives an empty list. The argument also seeds the state;
     * its name hides the field, which is reached as this.seed.
     */
    public List<Long> expandToLongs(int seed) {
        int local = this.seed ^ seed;
        int acc = 527476923;
        int mix = Integer.reverseBytes(local) ^ 0x1f70a8bb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // mirrored runs from count - 1 down to 0 as i rises, and it is mixed into acc on every
            // inner round.
            int mirrored = count - 1 - i;
            mix ^= acc >> (local & 31);
            for (int k = 0; k < 2; k++) {
                acc -= ((acc | acc) ^ acc & 0x31e) + ((acc | mirrored) ^ acc & 0x36);
                mix += mix ^ acc;
            }
            acc ^= (local | local) ^ local & 0x39f;
            local = (local + mix) * 505 - (this.seed ^ mix);
            // Packs two ints into one long, with the mixed value shifted into the high 32 bits and
            // acc in the low 32. The 0xFFFFFFFFL mask is needed because & binds before ^; without
            // it, a negative acc would sign-extend and flip every high bit.
            long packed = (long) (Integer.rotateLeft(acc, 27) + mix ^ local) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte. key and the seed set the starting state, and
     * each byte feeds the state used for the following ones. The output has the capped input's
     * length, and null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int state = 527477041;
        int mix = Integer.reverse(acc) ^ 0x1f70a931;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix + (acc * acc + (acc ^ mix));
            int q = t >>> (this.seed & 31);
            mix = t + (q + t ^ t - b);
            int r;
            // state - state is always 0, so the first branch runs exactly when the input byte is
            // zero.
            if (state - state == b) {
                int sum = mix + q;
                state += sum * 255;
                r = sum * 819 ^ mix + this.seed;
            } else {
                r = (mix << (q & 31)) - (state + state) * 867;
            }
            state = state - r ^ mix * b + (q - this.seed);
            acc = q + ((mix >> (b & 31)) - mix * this.seed);
            // Arrow cases do not fall through, so exactly one update runs; the selector is 0..3,
            // and values 2 and 3 both take default.
            switch ((Integer.reverse(this.seed) ^ mix) & 3) {
                case 0 -> acc += acc >>> (this.seed & 31);
                case 1 -> state -= (acc + acc) * 327;
                default -> acc = mix + mix ^ (b + mix) * 913 ^ acc;
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 21) + mix ^ acc);
        }
        return out;
    }

    /**
     * Returns min(length, 32) derived values sorted like the other sort methods. The values come
     * from acc, which starts at the seed and is updated once per position.
     */
    public int[] sortDerivedInts(int[] arr, boolean desc) {
        int acc = this.seed;
        Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // basis is recomputed from constants on each pass, so it has the same value for every
            // element.
            int basis = Integer.lowestOneBit(527477434) ^ 0x1d06af6;
            for (int k = 3; k > 0; k--) {
                int adj;
                if (acc * acc != 20) {
                    int sum = 527477434 + acc;
                    // x ^ x is 0, so in this branch the XOR below leaves acc unchanged.
                    adj = sum ^ sum;
                } else {
                    adj = ((acc | k) ^ acc & 0x1d1) - (acc + acc);
                }
                acc ^= adj;
            }
            acc = acc - (527477434 - basis) - ((this.seed | basis) ^ basis & 0xaf);
            // Precedence gives (rotateLeft(527477434, 25) - basis) ^ acc.
            out[i] = Integer.rotateLeft(527477434, 25) - basis ^ acc;
        }
        // Stable insertion sort, ascending unless desc is true.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s together with x. Per character, three rounds adjust acc or
     * p, a four-entry temps array is folded into p in order, and q is updated; the three
     * accumulators are combined at the end. A null string runs no rounds and returns the mix of
     * the starting values.
     */
    public int hashString(String s, int x) {
        int p = x ^ this.seed;
        int acc = 527477554;
        int q = Integer.reverseBytes(p) ^ 0x1f70ab32;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            for (int k = 0; k < 3; k++) {
                // Each round either replaces acc with a shifted p or pulls p down using q. Both
                // branches change an operand of the test, so it is re-evaluated with fresh values
                // every round.
                if ((Integer.reverseBytes(acc) ^ acc) < p) {
                    acc = p >> (acc & 31);
                } else {
                    p -= (Integer.highestOneBit(q) ^ p) + (p + q) * 347;
                }
            }
            int[] temps = new int[4];
            int mixed = acc - acc * q;
            p -= p ^ mixed;
            acc = mixed + (((mixed | q) ^ mixed & 0x268) + ((mixed | mixed) ^ mixed & 0x25e));
            // The chained assignment stores acc + p in temps[0] and keeps it in first, so temps[2]
            // gets the same value.
            int first = temps[0] = acc + p;
            temps[1] = q >>> (q & 31);
            temps[2] = first;
            temps[3] = p >> (this.seed & 31);
            // Order matters: each step uses the p left by the previous one, so the four values are
            // not folded independently.
            for (int t : temps) {
                p ^= (t + p) * 845;
            }
            q = q + ((this.seed | p) ^ p & 0x303) + ((acc ^ acc) + (p - acc));
        }
        // Precedence gives (rotateLeft(acc, 5) - q) ^ p.
        return Integer.rotateLeft(acc, 5) - q ^ p;
    }

    /**
     * Returns one character per input character, up to 64. Each is drawn from codes 32 to 95
     * (space through underscore): & 0x3f leaves 0..63, and adding 32 shifts that into the range. A
     * null string gives an empty string.
     */
    public String hashText(String s) {
        int acc = this.seed;
        int p = 527477091;
        int q = Integer.bitCount(acc) ^ 0x1f70a963;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = p - (acc ^ p);
            // q is never reassigned inside the loop, so q * q adds the same amount for every
            // character.
            p = t + t * this.seed - this.seed + q * q;
            Integer.bitCount(acc);
            for (int k = 0; k < 4; k++) {
                // Precedence gives acc += (acc - p) ^ (acc >> (p & 31)), applied four times with
                // this character's p.
                acc += acc - p ^ acc >> (p & 31);
            }
            char out = (char) (((Integer.rotateLeft(p, 15) ^ acc ^ q) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes left and right with one branch on a signed comparison of the rotated constant with
     * left. When taken, p is rotated into itself and part is rebuilt. Otherwise only mix is
     * replaced, and part keeps its starting constant.
     */
    public int combineTwo(int left, int right) {
        int p = right ^ left ^ this.seed;
        int part = 527476951;
        int q = Integer.reverse(p) ^ 0x1f70a8d7;
        int r = q ^ (q + 527476951) * 377;
        int mix = r ^ Integer.rotateLeft(r, this.seed & 31) + (this.seed + 527476951) * 703;
        int shift = mix & 31;
        if (Integer.rotateLeft(527476951, shift) >= left) {
            p += Integer.rotateLeft(p, this.seed & 31);
            part = 0x1f70a8d7 ^ Integer.rotateLeft(mix, shift) + (p + mix);
        } else {
            mix = 527476951 << (p & 31) ^ (p ^ 0x1f70a8d7);
        }
        // left enters the result a second time here, in addition to the XOR at the start.
        return p + (p - mix - Integer.rotateLeft(p, this.seed & 31))
                ^ Integer.rotateLeft(part, 14) + ((left | mix) ^ mix & 0x32f);
    }

    /**
     * Counts characters into six buckets, reading the first 64 from last to first. Each character
     * adds 1 to 4 to one bucket, so for n characters the counts sum to between n and 4n. A null
     * string gives six zeros.
     */
    public int[] bucketCounts(String s) {
        int acc = this.seed;
        int q = 527476698;
        int p = Integer.bitCount(acc) ^ 0x1f70a7da;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[6];
        for (int i = 0; i < n; i++) {
            // Characters are read in reverse, so the string's last character is processed first.
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                p += p ^ c;
                acc ^= (this.seed + p) * 145 ^ (p ^ this.seed);
            }
            int mix = p ^ p >> (p & 31);
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(acc, k & 31) == q) {
                    acc = Integer.highestOneBit(acc) ^ mix ^ q + c;
                } else {
                    q += (mix | k) ^ mix & 0x23a;
                }
            }
            q ^= (Integer.lowestOneBit(c) ^ acc) + (Integer.reverse(c) ^ q);
            p = mix - (q ^ mix);
            // Clearing the sign bit before % 6 keeps the index in 0..5, since Java's % gives a
            // negative remainder for a negative dividend; the increment (p & 3) + 1 is 1..4.
            b[((Integer.rotateLeft(q, 10) - p ^ acc) & 0x7FFFFFFF) % 6] += (p & 3) + 1;
        }
        return b;
    }

    /**
     * Emits one character with code 32 to 95 per input character, walking the first 64 backwards.
     * Output position i therefore reflects input character n - 1 - i and the characters after it
     * in the string.
     */
    public String mixText(String s) {
        int acc = this.seed;
        int q = 527477443;
        int p = Integer.bitCount(acc) ^ 0x1f70aac3;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence gives ((q | acc) ^ (q & 0x8e)) <= c, a signed int comparison with the
            // character's code.
            if (((q | acc) ^ q & 0x8e) <= c) {
                int sum = q + c;
                p += sum * 731;
                acc = sum * 195;
            } else {
                q -= (q << (c & 31)) - (acc + q);
            }
            int t = acc + ((acc >>> (c & 31)) + ((acc | c) ^ acc & 0x49));
            q -= q * t + (t >>> (q & 31));
            // acc is reset from q and the current character, so the acc set in the first branch
            // only affects this character's t.
            acc = q + c;
            char out = (char) (((Integer.rotateLeft(q, 22) + p ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Per element, two rounds update p and mix, q absorbs the element, and r is rebuilt. Returns
     * the index of the last element whose combined value equals value, or -1 for no match or a
     * null array.
     */
    public int lastMatchingIndexAlt(int[] arr, int value) {
        int p = this.seed ^ value;
        int r = 527477041;
        int q = Integer.reverseBytes(p) ^ 0x1f70a931;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = r - (Integer.rotateLeft(q, this.seed & 31) - Integer.rotateRight(q, r & 31));
            for (int k = 0; k < 2; k++) {
                p += (mix + mix) * 855 + ((q | q) ^ q & 0x218);
                mix ^= q * mix;
            }
            q += (mix + v) * 135 - (p + q) * 111;
            for (int k = 0; k < 3; k++) {
                q += (q | v) ^ q & 0xae;
                mix ^= mix - mix;
            }
            r = mix - (mix * mix ^ (Integer.reverse(mix) ^ q)) - (q + p) * 395;
            // Precedence gives (rotateLeft(r, 27) - q) ^ p; there is no break, so later matches
            // replace earlier ones.
            if ((Integer.rotateLeft(r, 27) - q ^ p) == value) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Scales up to 32 values by a positive factor from the running p, q and acc, dividing by |q| +
     * 1 so the divisor is at least 1. Signs are preserved, and a null array gives an empty result.
     */
    public double[] scaleDoublesState(double[] arr) {
        int acc = this.seed;
        int p = 527477614;
        int q = Integer.reverseBytes(acc) ^ 0x1f70ab6e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int mix = (p + (((acc | q) ^ acc & 0x2dc) - (acc - q))) * q;
            p = mix + (q ^ q);
            acc = acc + mix - (this.seed + q);
            // Four rounds: acc flips to q - acc each time, while p grows by (p + k) * 23 with k
            // counting 3 down to 0.
            for (int k = 3; k >= 0; k--) {
                acc = q - acc;
                p += (p + k) * 23;
            }
            q = (Integer.highestOneBit(this.seed) ^ p) - (Integer.highestOneBit(p) ^ p);
            // The multiplier lies in 1..128 after & 0x7f and + 1.0; q is cast to double before
            // Math.abs, so Integer.MIN_VALUE cannot overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(p, 25) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int in fixed steps, with one branch on whether p * s is at least p as wrapped
     * signed ints.
     */
    public int mixSingle(int x) {
        int p = this.seed ^ x;
        int q = Integer.reverseBytes(p) ^ 0x1f70a9b1;
        int s = 527477169 + ((q + p) * 207 - (527477169 + x));
        if (p * s >= p) {
            int rr = p + (p + x ^ (Integer.reverse(s) ^ p));
            p = rr ^ (Integer.rotateLeft(rr, rr & 31) ^ (rr + x) * 765);
        } else {
            s += q * p;
        }
        int res = p - (p - q ^ ((this.seed | s) ^ s & 0xF5));
        // The tail groups as res ^ (rotateLeft(s, 30) - (((x + res) * 217) ^ (q >>> (s & 31)))).
        return res ^ Integer.rotateLeft(s, 30) - ((x + res) * 217 ^ q >>> (s & 31));
    }

    /**
     * Derives two positive longs from |a| and |b| plus small offsets taken from mixed state, and
     * returns their greatest common divisor XORed with a mixed int. Casting to long before
     * Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1L offsets make both operands
     * at least 1, so the loop below always ends.
     */
    public long gcdMix(int a, int b) {
        int p = a ^ b ^ this.seed;
        int s = Integer.bitCount(p) ^ 0x1f70aa13;
        int q = 0x1f70aa13 ^ (Integer.lowestOneBit(p) ^ p);
        int r = p - s + (p ^ Integer.reverseBytes(q));
        int t = q + r + (Integer.reverse(s) ^ q) ^ q;
        for (int k = 2; k >= 0; k--) {
            t = r >>> (s & 31);
            s += Integer.rotateRight(s, t & 31) + (t + k) * 781;
        }
        int res = ((Integer.highestOneBit(a) ^ t) + t) * 801 ^ (t ^ s);
        for (int k = 0; k < 4; k++) {
            res = Integer.rotateLeft(t, s & 31);
        }
        // res & 255 adds 0..255, so va lies between |a| + 1 and |a| + 256.
        long va = Math.abs((long) a) + (res & 255) + 1L;
        long vb = Math.abs((long) b) + (t & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with va = 12 and vb = 8: the pair becomes (8, 4), then (4, 0), and the next
            // pass sees va == 0 and returns prev = 4 with the XOR term.
            long prev = va;
            va = vb;
            if (va == 0L) {
                // The int expression is sign-extended to long before the XOR, so when it is
                // negative the divisor's upper 32 bits flip too; a divisor of 4 and a mix of -1
                // give -5.
                return prev ^ (Integer.rotateLeft(t, 21) ^ res ^ s);
            }
            vb = prev % va;
        }
    }

    /**
     * Walks up to 32 elements and returns the last index whose combined value equals value, or -1.
     * There is no early exit, so a later match replaces an earlier one.
     */
    public int findMatchingIndex(int[] arr, int value) {
        int p = this.seed ^ value;
        int s = 527477059;
        int q = Integer.reverseBytes(p) ^ 0x1f70a943;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int mix = q + (q - p ^ ((this.seed | s) ^ s & 0x23c));
            for (int k = 4; k > 0; k--) {
                // s is shifted right by k, from 4 down to 1, giving a different threshold each
                // round, compared signed with p.
                if (s >> (k & 31) > p) {
                    p += (mix + v) * 161 + p * v;
                } else {
                    mix = (mix + this.seed) * 187;
                }
            }
            int t = p ^ p << (this.seed & 31);
            q = mix ^ (Integer.reverse(this.seed) ^ t);
            // q and s do not change inside this loop, so t ends as s >>> (q & 31).
            for (int k = 0; k < 3; k++) {
                t = s >>> (q & 31);
            }
            s += Integer.rotateLeft(q, v & 31) ^ q - t;
            p = t + ((t >> (this.seed & 31)) - (this.seed ^ q));
            // Precedence gives (rotateLeft(s, 10) - q) ^ p.
            if ((Integer.rotateLeft(s, 10) - q ^ p) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits and stirred into s,
     * basis and p, and the final values are packed with basis in the low half. A null or empty
     * array returns the packing of the starting values.
     */
    public long foldLongs(long[] arr) {
        int s = this.seed;
        int basis = 527476994;
        int p = Integer.reverse(s) ^ 0x1f70a902;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low halves, as Long.hashCode does, so both halves of each long
            // affect the state.
            int lo = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                s += basis ^ Integer.reverse(this.seed) ^ s - s;
                // The two products are equal, so their XOR is 0 and basis is zero after each
                // round.
                basis = s * this.seed ^ s * this.seed;
            }
            int t = ((basis | this.seed) ^ basis & 0xfa) - (Integer.bitCount(this.seed) ^ basis);
            p -= t * basis ^ (p ^ t);
            int u = basis - (((this.seed | basis) ^ basis & 0x3ba) - Integer.rotateRight(basis, lo & 31));
            basis = ((u | p) ^ u & 0xed) + (t + t);
            s = p >> (t & 31) ^ (Integer.reverse(t) ^ t);
            if (p << (p & 31) >= 19) {
                s = s - ((lo | basis) ^ basis & 0x1c8) + (Integer.highestOneBit(this.seed) ^ basis);
            } else {
                basis += Integer.rotateLeft(p, s & 31);
            }
        }
        // The high half is (rotateLeft(basis, 24) - p) ^ s; the 0xFFFFFFFFL mask stops a negative
        // basis from sign-extending into it.
        return (long) (Integer.rotateLeft(basis, 24) - p ^ s) << 32 ^ basis & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing a piece when bit 0
     * of a state-derived value is zero, and returns them as an array. A null string gives an empty
     * array.
     */
    public String[] splitHashed(String s) {
        int acc = this.seed;
        int p = 527476713;
        int q = Integer.reverseBytes(acc) ^ 0x1f70a7e9;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                // Multiplies acc by 350 twice, 122500 in all, with int wraparound.
                acc = (acc + acc) * 175;
            }
            int t = q ^ (p + this.seed) * 771 - ((p | q) ^ p & 0x23b);
            acc ^= t << (acc & 31);
            q = t ^ (acc ^ this.seed);
            p += (acc << (q & 31)) - Integer.rotateLeft(p, this.seed & 31);
            sb.append(c);
            if (((Integer.rotateLeft(p, 29) + q ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // The array passed in is exactly the list's size, so toArray fills and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 values into at most 14 buckets keyed 0..13. The LinkedHashMap keeps keys in
     * the order buckets are first hit. Each stored value is the element XORed with the current q,
     * not the element itself.
     */
    public Map<Integer, List<Integer>> groupByKey(int[] arr) {
        int acc = this.seed;
        int p = 527477143;
        int q = Integer.bitCount(acc) ^ 0x1f70a997;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int diff = this.seed ^ acc;
            int t = acc ^ Integer.reverseBytes(acc) ^ diff;
            // t - t is 0, so the next line reduces to acc = q.
            int u = t - t;
            acc = u * p ^ q - u;
            // Precedence gives (q - this.seed) & 3, a value from 0 to 3; arrow cases do not fall
            // through.
            switch (q - this.seed & 3) {
                case 0 -> q += Integer.bitCount(q) ^ acc;
                case 1 -> p -= (acc << (p & 31)) - (this.seed + q);
                case 2 -> q -= p * v + Integer.rotateRight(p, p & 31);
                case 3 -> q ^= this.seed;
                default -> {
                    q = Integer.rotateLeft(p, p & 31);
                    q += p * v;
                }
            }
            // Clearing the sign bit keeps % 14 in 0..13.
            int bucketKey = ((Integer.rotateLeft(p, 1) + q ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = groups.get(bucketKey);
            // The list is created on a key's first use; later elements with the same key append to
            // it in input order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(v ^ q);
        }
        return groups;
    }

    /**
     * Scales up to 32 values by a positive multiplier 1..128 over |q| + 1, so signs are kept; p, q
     * and acc carry from one element to the next.
     */
    public double[] mixDoubles(double[] arr) {
        int acc = this.seed;
        int p = 527476843;
        int q = Integer.bitCount(acc) ^ 0x1f70a86b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int mix = q + (q + p);
            for (int k = 0; k < 4; k++) {
                p = acc - mix;
            }
            // The low 32 bits of the element's bit pattern enter here, as lo + p XORed into p.
            p ^= lo + p;
            acc ^= (acc ^ acc) - mix * mix;
            // Precedence gives (acc | p) ^ (acc & 0x392).
            q = (acc | p) ^ acc & 0x392;
            out[i] = arr[i] * (((Integer.rotateLeft(p, 21) - q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int. q starts from the bit count of seed ^ x, which is 0..32. Then four rounds
     * either lower acc or raise p by mix * k with k from 3 to 0, so a last-round p update adds
     * nothing.
     */
    public int hashInt(int x) {
        int acc = this.seed ^ x;
        int q = Integer.bitCount(acc) ^ 0x1f70a962;
        int p = 527477090 - (527477090 + q) * 687;
        int r = q + (acc + p);
        int mix = r - ((r >> (p & 31)) + (r - p));
        for (int k = 3; k >= 0; k--) {
            int rot = Integer.rotateLeft(acc, mix & 31);
            // rotateLeft keeps the bit pattern; the signed test rot <= 16 holds for every negative
            // rotation and for small non-negative ones.
            if (rot <= 16) {
                acc -= Integer.reverseBytes(p) ^ mix ^ mix - p;
            } else {
                p += mix * k;
            }
        }
        int t = mix ^ acc + this.seed + this.seed * acc;
        // x enters again here, both bit-reversed and plain, each XORed with t.
        return Integer.rotateLeft(p + ((Integer.reverse(x) ^ t) - (x ^ t)), 4) ^ acc ^ t;
    }

    /**
     * Hashes two ints. acc starts from a ^ b ^ seed, and a is read again on its own for shifts and
     * products, so a and b play different roles.
     */
    public int hashPair(int a, int b) {
        int acc = b ^ a ^ this.seed;
        int p = 527476975;
        int q = Integer.reverseBytes(acc) ^ 0x1f70a8ef;
        int r = q - (Integer.rotateLeft(q, q & 31) ^ (acc + acc) * 443);
        for (int k = 0; k < 2; k++) {
            // An unsigned right shift never makes a non-negative acc larger, so for acc >= 0 the
            // first branch runs. A negative acc takes it only when seed & 31 is 0.
            if (acc >>> (this.seed & 31) <= acc) {
                acc -= Integer.lowestOneBit(p) ^ p;
            } else {
                p += this.seed + r;
            }
        }
        int s = p ^ ((r + acc) * 725 ^ p << (a & 31));
        int t = r + ((r | acc) ^ r & 0x114 ^ acc * a);
        int u = acc - ((a | s) ^ s & 0x197 ^ this.seed + t);
        for (int k = 0; k < 4; k++) {
            // u and s are fixed within this loop, so each round recomputes t from its previous
            // value and the same u and s.
            t = t ^ u - this.seed ^ this.seed + s + (u - s);
        }
        // Precedence gives (rotateLeft(s, 23) + t) ^ (u - (t << (u & 31))).
        return Integer.rotateLeft(s, 23) + t ^ u - (t << (u & 31));
    }

    /**
     * Returns n longs, where n is bits clamped to 0..64; bits is also mixed into the starting p. A
     * negative input gives an empty list.
     */
    public List<Long> longsFromBits(int bits) {
        int p = this.seed ^ bits;
        int acc = 527477150;
        int q = Integer.reverseBytes(p) ^ 0x1f70a99e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, bits));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            if (acc * q > 6) {
                p = ((p + v ^ p * q) + acc) * 789 ^ (q + q) * 509;
            } else {
                acc += acc ^ v;
            }
            int t = q - p;
            // The selector is (t * t) & 3, which depends only on t; arrow cases do not fall
            // through.
            switch (t * t & 3) {
                case 0 -> p ^= t << (p & 31);
                case 1 -> p -= (p ^ acc) - p * t;
                case 2 -> t -= (acc | p) ^ acc & 0xfb;
                case 3 -> {
                    int prod = t * acc;
                    acc += prod - prod;
                }
                default -> p -= (acc + v) * 803;
            }
            q = t ^ acc - acc - p * acc;
            p = p ^ q + this.seed ^ this.seed + q + (Integer.reverse(v) ^ acc);
            // The high half is rotateLeft(acc, 26) ^ p ^ q, and the low half is acc, masked to
            // stop sign extension.
            long packed = (long) (Integer.rotateLeft(acc, 26) ^ p ^ q) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Returns one long per input element, up to 32. prev accumulates each element's packed value
     * by XOR, so out[i] is the XOR of the packed values for elements 0..i, and out[0] is just the
     * first.
     */
    public long[] foldToLongs(int[] arr) {
        int acc = this.seed;
        int p = 527477258;
        int q = Integer.reverseBytes(acc) ^ 0x1f70aa0a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prev = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                // Both inner rounds use the element v, so it enters p twice and reaches acc
                // through p.
                p ^= acc * v;
                acc += (acc + p) * 53 - Integer.rotateLeft(q, p & 31);
            }
            acc += (acc + acc) * 601 - (this.seed ^ q);
            int t = p - (acc * acc - ((q | q) ^ q & 0x336));
            p = t + (v * q ^ t + v);
            for (int k = 0; k < 4; k++) {
                p -= (p + q) * 843;
                acc ^= q - acc ^ Integer.rotateRight(q, q & 31);
            }
            // & binds before ^, so the low half is p masked to 32 bits, and the high half comes
            // from the shifted int.
            prev ^= (long) (Integer.rotateLeft(p, 4) ^ acc ^ q) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Walks up to 32 elements and returns the index of the last one where (rotateLeft(basis, 14) +
     * t) ^ p equals value, or -1.
     */
    public int findIndexMixed(int[] arr, int value) {
        int p = this.seed ^ value;
        Integer.reverseBytes(p);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int basis = 527476937;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int mix = ((p | basis) ^ p & 0x179) - (basis - basis);
            int shift = basis & 31;
            int t = (mix - Integer.rotateLeft(mix, shift)) * p;
            Integer.reverse(p);
            for (int k = 0; k < 2; k++) {
                p -= p - t;
            }
            int tShift = t & 31;
            p ^= Integer.rotateLeft(p, tShift) + (this.seed + basis);
            // Arrow cases do not fall through; rotateRight(p, shift) & 3 is 0..3, and only case 3
            // reads the element v.
            switch (Integer.rotateRight(p, shift) & 3) {
                case 0 -> basis += (basis + basis) * 697 ^ basis >>> (this.seed & 31);
                case 1 -> p -= basis ^ t;
                case 2 -> t += p ^ t;
                case 3 -> p ^= v ^ p ^ basis >> tShift;
                default -> basis -= Integer.reverseBytes(p) ^ basis;
            }
            if ((Integer.rotateLeft(basis, 14) + t ^ p) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 values by a multiplier 1..128 divided by |mix| + 1; signs are kept, and a
     * null array gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int acc = this.seed;
        Integer.reverse(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int p = 527477444;
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int mix = p ^ lo ^ ((p | acc) ^ p & 0x96);
            for (int k = 3; k > 0; k--) {
                // acc - seed is compared signed with mix; each branch changes one side of the
                // test, so the branch can differ from round to round.
                if (acc - this.seed >= mix) {
                    mix += ((p | lo) ^ p & 0x2bd) + (Integer.lowestOneBit(acc) ^ mix);
                } else {
                    acc ^= acc - this.seed;
                }
            }
            int t = acc - ((mix >> (lo & 31)) + (Integer.highestOneBit(lo) ^ p));
            p += ((p | mix) ^ p & 0x1ff) - ((t | mix) ^ t & 0x16c);
            acc = t - (lo + t - (p + mix));
            for (int k = 0; k < 2; k++) {
                int r = acc ^ ((acc | p) ^ acc & 0x150) + (p ^ p);
                acc = r - (p * r - ((r | r) ^ r & 0x10));
            }
            out[i] = arr[i] * (((Integer.rotateLeft(p, 24) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs x through the mixSingle of a HashMixer12 created on each call, then mixes that partial
     * result with the seed through two rounds and a fixed final combination.
     */
    public int mixWithHasher(int x) {
        int partial = new HashMixer12().mixSingle(x);
        int p = this.seed ^ partial;
        int q = 527477590;
        int r = Integer.reverse(p) ^ 0x1f70ab56;
        for (int i = 1; i >= 0; i--) {
            // (q + i) * 635 is compared with i, where i is 1 and then 0.
            if ((q + i) * 635 != i) {
                p ^= ((q | partial) ^ q & 0x78) - (this.seed + r);
            } else {
                q ^= p << (p & 31) ^ (Integer.bitCount(r) ^ q);
            }
        }
        int prod = partial * p;
        int diff = r - prod;
        int mixed = q ^ (p * diff ^ (Integer.lowestOneBit(p) ^ diff));
        int folded = prod + (p - mixed) ^ mixed;
        int rot = Integer.rotateLeft(diff, p & 31);
        return Integer.rotateLeft(folded, 4) - rot
                ^ p - ((folded + p) * 365 ^ ((rot | rot) ^ rot & 0x370));
    }

    /**
     * Counts up to 64 characters, read last to first, into 14 buckets, adding 1 to 4 per
     * character. The counts sum to between n and 4n, and a null string gives fourteen zeros.
     */
    public int[] bucketString(String s) {
        int acc = this.seed;
        int q = 527477450;
        int p = Integer.reverse(acc) ^ 0x1f70aaca;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc + ((p ^ c) + (q ^ c));
            int mix = t ^ t + p + (Integer.highestOneBit(t) ^ q);
            // Three rounds, each rebuilding q from p and the previous q; mix and p stay fixed
            // here.
            for (int k = 3; k > 0; k--) {
                int mixed = q - (p + q) * 337;
                q = (mixed << (mix & 31)) + (p - this.seed);
            }
            for (int k = 1; k >= 0; k--) {
                // For k = 0 the test mix * 0 < 0 is false, so the last round always takes the else
                // branch.
                if (mix * k < k) {
                    mix ^= p - c + Integer.rotateRight(q, mix & 31);
                } else {
                    q = Integer.rotateLeft(p, p & 31) ^ (Integer.lowestOneBit(p) ^ p);
                }
            }
            acc = mix + (mix >>> (mix & 31) ^ q - this.seed);
            // Clearing the sign bit keeps % 14 in 0..13.
            int bucketKey = ((Integer.rotateLeft(q, 28) + p ^ acc) & 0x7FFFFFFF) % 14;
            buckets[bucketKey] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces n longs, where n is the argument clamped to 0..64. The argument also enters acc,
     * and its name hides the field of the same name.
     */
    public List<Long> longsFromSeed(int seed) {
        int acc = this.seed ^ seed;
        int p = 527477388;
        int q = Integer.reverse(acc) ^ 0x1f70aa8c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int sum = acc + q;
            // 153 leaves remainder 1 when divided by 4, so sum * 153 & 3 equals sum & 3; for
            // example, a sum of 6 picks case 2.
            switch (sum * 153 & 3) {
                case 0 -> q ^= q - p;
                case 1 -> p ^= sum + Integer.rotateRight(q, this.seed & 31);
                case 2 -> {
                    sum = Integer.lowestOneBit(p) ^ p;
                    p ^= sum + (acc - q);
                }
                default -> q = q - p - ((acc | p) ^ acc & 0x146);
            }
            int t = p + ((p >>> (this.seed & 31)) + (q + q) * 841);
            p = t & 0x1c5 ^ (this.seed | t) ^ Integer.rotateLeft(acc, acc & 31);
            q -= v + q - (Integer.highestOneBit(q) ^ q);
            for (int k = 0; k < 2; k++) {
                p ^= Integer.rotateLeft(acc, this.seed & 31) - ((p | acc) ^ p & 0x67);
                acc -= q >> (this.seed & 31);
            }
            // Packs (rotateLeft(p, 12) - q) ^ acc into the high half and p into the low half.
            long packed = (long) (Integer.rotateLeft(p, 12) - q ^ acc) << 32 ^ p & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of derived ints, with acc, p and q carried from one
     * position to the next.
     */
    public int[] transformInts(int[] arr) {
        int acc = this.seed;
        int p = 527476927;
        int q = Integer.reverseBytes(acc) ^ 0x1f70a8bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds, each updating acc and then q, with q reading the new acc.
                acc -= q - this.seed ^ (acc ^ this.seed);
                q ^= ((acc | this.seed) ^ acc & 0xb7) - ((p | p) ^ p & 0x39b);
            }
            acc ^= p >> (p & 31);
            int t = p + (((q | p) ^ q & 0x48) - (q + q));
            // q ^ q is 0 and 0 | t is t, so this is (t & 0xe) ^ t, which clears bits 1 to 3 of t.
            p = t & 0xe ^ (q ^ q | t);
            q = acc + this.seed;
            out[i] = Integer.rotateLeft(p, 26) - q ^ acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints; the element enters through the else branch, the four
     * inner rounds and q.
     */
    public int[] transformIntsAlt(int[] arr) {
        int acc = this.seed;
        int p = 527477340;
        int q = Integer.bitCount(acc) ^ 0x1f70aa5c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            p += acc - this.seed;
            int mix = p - q + (q + p);
            if ((acc + this.seed) * 283 >= 13) {
                mix += mix + mix ^ ((this.seed | mix) ^ mix & 0x32e);
                acc += (p << (p & 31)) + (p - mix);
            } else {
                int t = Integer.highestOneBit(v) ^ acc;
                acc = acc + this.seed + t;
            }
            for (int k = 0; k < 4; k++) {
                // acc * acc is a wrapped product, so the signed comparison is made with the
                // overflowed value.
                if (acc * acc > acc) {
                    acc += mix - v;
                } else {
                    p ^= Integer.rotateRight(mix, p & 31);
                }
            }
            q = (acc | v) ^ acc & 0x12f ^ mix + acc;
            out[i] = Integer.rotateLeft(p, 29) ^ acc ^ q;
        }
        return out;
    }

    /**
     * Returns the last index whose (rotateLeft(acc, 9) - q) ^ p equals value, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int value) {
        int p = this.seed ^ value;
        int acc = 527477346;
        int q = Integer.reverse(p) ^ 0x1f70aa62;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            q ^= q >> (q & 31);
            // Precedence gives p ^= p ^ (p & 0xf), which leaves only p & 0xf, a value from 0 to
            // 15.
            p ^= (p | p) ^ p & 0xf;
            int t = acc - this.seed * acc;
            int u = Integer.reverseBytes(v) ^ p;
            acc = t + (u ^ ((p | this.seed) ^ p & 0x1f4));
            // Precedence gives (q - this.seed) & 3; arrow cases do not fall through.
            switch (q - this.seed & 3) {
                case 0 -> acc -= p * acc;
                case 1 -> p ^= acc * q;
                case 2 -> acc ^= p - this.seed;
                default -> p = (p + q) * 951;
            }
            if ((Integer.rotateLeft(acc, 9) - q ^ p) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under derived keys, each key being the trimmed string followed by a
     * lowercase hex suffix from 0 to 1f. The suffix comes from running state, so it depends on
     * position and earlier entries as well as the string. Null entries count under an empty name
     * plus suffix, and keys stay in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int p = 527477617;
        int basis = Integer.reverse(this.seed) ^ 0x1f70ab71;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String name = arr[i];
            // A null string hashes as 0, so it still advances the state.
            int hash = name == null ? 0 : name.hashCode();
            Integer.rotateRight(basis, hash & 31);
            int mix = basis ^ basis + basis;
            int t = p - mix * mix;
            basis = mix - ((hash + mix) * 653 - (mix - this.seed));
            int u = (basis | t) ^ basis & 0x370;
            p = (t & 0x2d ^ (t | u)) + ((u | basis) ^ u & 0x3d2);
            // The suffix is state masked to 0..31 and written by Integer.toHexString without
            // padding: 26 becomes 1a, and 5 becomes 5.
            String key = (name == null ? "" : name.trim())
                    + Integer.toHexString((u ^ Integer.rotateLeft(p, 8) - basis) & 0x1f);
            Integer cur = out.get(key);
            // A key's first occurrence stores 1, and each repeat adds 1.
            if (cur == null) {
                cur = 1;
            } else {
                cur = cur + 1;
            }
            out.put(key, cur);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints. The element enters only through mix = p - (arr[i] + p),
     * which equals -arr[i] with wraparound: 5 gives -5, and Integer.MIN_VALUE stays itself.
     */
    public int[] mixInts(int[] arr) {
        int acc = this.seed;
        int p = 527476802;
        int q = Integer.bitCount(acc) ^ 0x1f70a842;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int mix = p - (arr[i] + p);
            parts[0] = (mix | q) ^ mix & 0x333;
            parts[1] = acc * mix;
            for (int k = 0; k < 2; k++) {
                q -= parts[k] * mix + ((mix | mix) ^ mix & 0x2cc);
            }
            int t = mix & 0x121 ^ (mix | mix);
            // t ^ t is 0, so the first branch runs when t <= 0 and the else branch when t is
            // positive.
            if ((t ^ t) >= t) {
                int u = t ^ q + q;
                t = u ^ u - u;
            } else {
                acc -= this.seed * q + (acc >> (acc & 31));
            }
            // Precedence gives t ^ ((t - acc) + rotateRight(t, t & 31)).
            p = t ^ t - acc + Integer.rotateRight(t, t & 31);
            out[i] = Integer.rotateLeft(p, 20) ^ acc ^ q;
        }
        return out;
    }

    /**
     * Returns the last index whose rotateLeft(p, 4) ^ q ^ r equals value, or -1 when none does or
     * the array is null.
     */
    public int findMatchPlain(int[] arr, int value) {
        int q = this.seed ^ value;
        int p = 527477477;
        int r = Integer.bitCount(q) ^ 0x1f70aae5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            r = (r ^ v) - (Integer.reverseBytes(r) ^ p);
            p = (p | q) ^ p & 0xaa ^ p;
            // Each round sets r to p ^ v (q ^ q is 0) and then adds q to p. After four rounds p
            // has grown by 4 * q, and r holds p from before the last addition, XORed with v.
            for (int k = 4; k > 0; k--) {
                r = (q ^ q) + (p ^ v);
                p += q;
            }
            q += Integer.reverseBytes(r) ^ r;
            int matchValue = Integer.rotateLeft(p, 4) ^ q ^ r;
            if (matchValue == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 values by a multiplier 1..128 over |q| + 1, keeping each value's sign.
     */
    public double[] scaleDoublesBy(double[] arr) {
        int acc = this.seed;
        int p = 527476781;
        int q = Integer.bitCount(acc) ^ 0x1f70a82d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 0; k < 4; k++) {
                p -= Integer.rotateRight(p, acc & 31);
            }
            q = (q ^ q >>> (this.seed & 31)) - Integer.rotateLeft(acc, acc & 31);
            p = q + q ^ p;
            // The shift is p's own low five bits: p = 3 gives 3 << 3 = 24.
            acc = p << (p & 31);
            for (int k = 4; k > 0; k--) {
                q = (q + lo) * 127 + (p ^ Integer.reverse(this.seed));
                // k runs 4, 3, 2, 1 and enters p through Integer.reverseBytes(k), which moves it
                // into the top byte.
                p = (Integer.reverseBytes(k) ^ acc) - (this.seed + acc) * 831;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(p, 24) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, together with x. Each character updates p,
     * applies one of four updates chosen by (mix + c) & 3, and runs four more rounds before q and
     * r are rebuilt.
     */
    public int hashStringWith(String s, int x) {
        int p = x ^ this.seed;
        int q = 527476989;
        int r = Integer.reverse(p) ^ 0x1f70a8fd;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            p -= q * r - q * p;
            int mix = r + ((Integer.highestOneBit(c) ^ q) + (p - c));
            // Precedence gives (mix + c) & 3; arrow cases do not fall through.
            switch (mix + c & 3) {
                case 0 -> p ^= p * mix;
                case 1 -> p += mix * c + q * mix;
                case 2 -> p += ((p | c) ^ p & 0x324) + this.seed * p;
                case 3 -> q = Integer.rotateRight(q, q & 31);
                default -> q += Integer.reverse(mix) ^ mix;
            }
            for (int k = 3; k >= 0; k--) {
                // The test compares seed ^ mix with k from 3 to 0; the else branch changes mix, so
                // later rounds may compare a different value.
                if ((this.seed ^ mix) != k) {
                    p ^= Integer.rotateRight(q, q & 31) - (mix >>> (c & 31));
                } else {
                    mix ^= (mix + q) * 481;
                }
            }
            int t = q + (((q | q) ^ q & 0x2cd) + (p + q));
            q = t - ((c + t) * 615 + (p << (this.seed & 31)));
            r = mix - (Integer.rotateLeft(mix, 31 & this.seed) ^ this.seed + p);
        }
        return Integer.rotateLeft(q, 31) - r ^ p;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, with state started from key and the seed;
     * each input byte feeds the state used for later bytes.
     */
    public byte[] scrambleBytesWith(byte[] data, int key) {
        int acc = key ^ this.seed;
        int p = 527477428;
        int q = Integer.bitCount(acc) ^ 0x1f70aab4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = q + (((acc | q) ^ acc & 0x1af) - q * this.seed);
            // b & 31 is 0..31 whatever the byte's sign: a byte of -1 gives 31.
            int shift = b & 31;
            int u = acc - (this.seed + t ^ t << shift);
            if (Integer.rotateLeft(p, u & 31) < p) {
                p = Integer.bitCount(p) ^ t ^ t >>> shift;
                q = (t + b) * 117 - (u + u);
            } else {
                q = t + (t - this.seed ^ t - this.seed);
            }
            acc = u - ((b | p) ^ p & 0x15d);
            for (int k = 0; k < 4; k++) {
                q -= acc - this.seed;
            }
            // (byte) keeps the low 8 bits of rotateLeft(p, 14) ^ acc ^ q.
            out[i] = (byte) (Integer.rotateLeft(p, 14) ^ acc ^ q);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing a piece when bits
     * 1 and 2 of a state-derived value are both zero; the & 6 mask ignores bit 0. A null string
     * gives an empty array.
     */
    public String[] splitTextParts(String s) {
        int acc = this.seed;
        int p = 527477307;
        int q = Integer.reverseBytes(acc) ^ 0x1f70aa3b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 3; k >= 0; k--) {
                if ((p + k) * 65 >= 15) {
                    p -= (Integer.highestOneBit(p) ^ q) - (this.seed ^ q);
                } else {
                    q += ((q | acc) ^ q & 0x80) + (p + acc) * 753;
                }
            }
            // Precedence gives acc - (acc ^ c ^ (q + c)).
            int t = acc - (acc ^ c ^ q + c);
            p -= p - this.seed + (Integer.reverse(c) ^ t);
            acc = t + Integer.rotateRight(q, p & 31);
            sb.append(c);
            if (((Integer.rotateLeft(p, 19) - q ^ acc) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes two ints in three fixed steps with no loop or branch; a enters again on its own
     * through p - a.
     */
    public int mixTwoInts(int a, int b) {
        int acc = b ^ a ^ this.seed;
        int p = Integer.reverseBytes(acc) ^ 0x1f70a8e2 ^ 527476962 - acc;
        int q = p - (acc + (Integer.rotateRight(527476962, this.seed & 31) - (527476962 + acc))) - (p - a);
        // Precedence gives rotateRight(p, q & 31) ^ q ^ (rotateLeft(527476962, 30) + p).
        return Integer.rotateRight(p, q & 31) ^ q ^ Integer.rotateLeft(527476962, 30) + p;
    }

    /**
     * Scales up to 32 values by a multiplier 1..128 divided by |q| + 1, so signs are kept; acc, p
     * and q carry over between elements.
     */
    public double[] scaleDoublesPlain(double[] arr) {
        int acc = this.seed;
        int p = 527476825;
        int q = Integer.reverseBytes(acc) ^ 0x1f70a859;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // The rotation keeps acc's bits, so the test fails for zero and for any negative
            // rotated value.
            if (Integer.rotateLeft(acc, acc & 31) >= 1) {
                acc = (Integer.reverseBytes(q) ^ p) - (p << (lo & 31));
                q -= p + this.seed - (acc - this.seed);
            } else {
                p ^= acc - q;
            }
            int r = q - q * q;
            p -= r - this.seed;
            for (int k = 0; k < 4; k++) {
                acc -= (p ^ acc) - Integer.rotateRight(r, acc & 31);
            }
            // acc ^ (seed ^ acc) is just the seed, so t equals this.seed here.
            int t = acc ^ (this.seed ^ acc);
            acc = t - Integer.rotateRight(t, r & 31);
            q = r ^ ((r | lo) ^ r & 0x18a) + (lo + p) * 237;
            out[i] = arr[i] * (((Integer.rotateLeft(p, 19) ^ acc ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 ints and orders them with a selection sort, ascending unless desc is true.
     */
    public int[] sortSelectInts(int[] arr, boolean desc) {
        int acc = this.seed;
        int p = 527477523;
        int q = Integer.reverseBytes(acc) ^ 0x1f70ab13;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = p ^ q - q + (Integer.reverse(this.seed) ^ p);
            q ^= t - t;
            // q - q is 0, so this is acc ^ highestOneBit(v): only the element's top set bit
            // enters, so 12 contributes 8.
            acc = acc ^ Integer.highestOneBit(v) ^ q - q;
            int u = t + ((Integer.bitCount(t) ^ t) - (q - this.seed));
            p = u - (u << (acc & 31));
            out[i] = Integer.rotateLeft(p, 13) + q ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining value (the largest when desc) and swaps it
            // into position i; when m stays i, the swap changes nothing.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[m]) : (out[j] < out[m])) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..14, with keys in first-hit order, storing each
     * element XORed with the q of its step.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int acc = this.seed;
        int p = 527476930;
        int q = Integer.reverseBytes(acc) ^ 0x1f70a8c2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = acc & 31;
            // >>> binds before &, so the selector is (q >>> shift) & 3; arrow cases do not fall
            // through.
            switch (q >>> shift & 3) {
                case 0 -> q += Integer.rotateRight(acc, shift);
                case 1 -> p ^= p + acc + (q - v);
                case 2 -> acc = (acc + this.seed) * 377 - (this.seed ^ p);
                case 3 -> acc = (acc + p) * 441;
                default -> q += acc ^ v;
            }
            int t = p - (p * acc ^ ((p | p) ^ p & 0x2b6)) + (acc << (v & 31));
            acc = ((t | v) ^ t & 0x338) + (t ^ q);
            p = t - (t * q + (t ^ acc));
            // Clearing the sign bit keeps % 15 in 0..14.
            int bucketKey = ((Integer.rotateLeft(p, 10) - q ^ acc) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = groups.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(v ^ q);
        }
        return groups;
    }

    /**
     * Hashes one int with three fixed rounds on acc, a three-way switch and a final combination. x
     * enters at the start, in the shift of the constant, in the switch selector and in the result.
     */
    public int mixSingleAlt(int x) {
        int acc = Integer.reverse(this.seed ^ x) ^ 0x1f70a8b0;
        for (int i = 3; i > 0; i--) {
            acc -= ((0x1f70a890 | acc) ^ 0x90) - acc * 527476880;
        }
        int p = (527476880 >>> (x & 31)) - acc * this.seed;
        switch (3 & ((p | x) ^ p & 0x97)) {
            case 0 -> acc += this.seed * p;
            case 1 -> p -= (527476880 + acc) * 769;
            default -> p ^= (0x1f70a890 | this.seed) ^ 0x10;
        }
        // 527476880 - (527476880 - p) equals p even with wraparound, so r is a copy of p.
        int r = 527476880 - (527476880 - p);
        return p ^ Integer.rotateRight(r, r & 31) - (x ^ p) ^ Integer.rotateLeft(r, 27) ^ acc;
    }

    /**
     * Folds up to 32 longs into one long, reducing each element to 32 bits by XORing its halves. A
     * null or empty array returns the packing of the starting p, acc and q.
     */
    public long foldLongsAlt(long[] arr) {
        int acc = this.seed;
        int p = 527477539;
        int q = Integer.bitCount(acc) ^ 0x1f70ab23;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            int r = (p | p) ^ p & 0x188;
            Integer.highestOneBit(p);
            for (int k = 0; k < 3; k++) {
                r -= (r >>> (this.seed & 31)) + ((acc | r) ^ acc & 0x22e);
            }
            int t = r - (p - p);
            // lo sets the rotation of acc and also multiplies acc, so both halves of the element
            // steer p.
            p = p + t * t + (Integer.rotateLeft(acc, lo & 31) ^ acc * lo);
            q = (acc + p) * 257 - (acc - this.seed) ^ t;
            acc *= q;
        }
        // The high half is rotateLeft(p, 3) ^ acc ^ q, and the low half is p, masked to stop sign
        // extension.
        return (long) (Integer.rotateLeft(p, 3) ^ acc ^ q) << 32 ^ p & 0xFFFFFFFFL;
    }
}
