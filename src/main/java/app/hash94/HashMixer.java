/*
 * Derives keyed values from numbers, byte arrays, strings, string maps and int matrices, and each
 * method reads the public key field as the base of its working state. Each method seeds a few
 * local int registers from key, and from a seed or target argument where it takes one, then
 * advances them once per input element and folds the final registers into its result. No method
 * writes a field, so calls may come in any order, and only a change to key alters later results.
 * Null arrays, strings and maps are read as empty rather than raising an exception.
 */
package app.hash94;

import app.hash8.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed mixing routines. Every result depends on {@link #key}; array inputs are
 * limited to their first 32 elements (16 per dimension for matrices) and string
 * inputs to their first 64 characters.
 */
public final class HashMixer {
    public final long salt = 444843488L;
    /**
     * Every method reads this value when it seeds its registers. It is public, mutable, not
     * volatile, and no method synchronizes, so results computed before and after a change to key
     * are not comparable, and another thread may see a change late.
     */
    public int key = 600350;

    /**
     * Scales each of the first 32 values by a keyed factor (1 to 128) divided by |mix| + 1. The
     * registers carry from one element to the next, so an element's factor depends on its
     * position. NaN and infinities pass through the multiplication unchanged in kind.
     */
    public double[] scaleDoubles(double[] data) {
        int bitCount = Integer.bitCount(this.key);
        int state = 444843561;
        int mix = bitCount ^ 0x1a83c629;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            // Since & binds tighter than ^, this is state with the bits of 0x2d6 cleared.
            int step = (state | state) ^ state & 0x2d6;
            int current = this.key;
            // Because 869 leaves remainder 1 when divided by 4, mode equals (step + current) & 3.
            // Modes 0 and 2 leave step as it is.
            int mode = (step + current) * 869 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        step += mix;
                    }
                } else {
                    step ^= state * state + Integer.rotateLeft(mix, current & 0x1f);
                }
            } else {
                Integer.reverseBytes(current);
            }
            mix = Integer.rotateLeft(state, step & 0x1f);
            state -= Integer.reverse(this.key) ^ state;
            // The multiplier is ((step ^ (rotl(state,5) - mix)) & 0x7f) + 1, in the range 1..128.
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE from staying negative.
            // For example, low bits 0x7f with mix = -1 give value * 128 / 2.
            out[i] = data[i] * (((step ^ Integer.rotateLeft(state, 5) - mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs through a register chain and then sorts the mapped values.
     * The returned array holds derived values in sorted order, not the inputs themselves.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int st = Integer.bitCount(key) ^ 0x1a83c81e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 2;
            do {
                // The do-while runs its body twice, and v enters st on both passes.
                st += 593745834 - (st + v) * 135;
            } while (--rounds > 0);
            // With Java precedence this is (v | st) ^ (st & 0x311) ^ ((444844062 >> (st & 0x1f)) +
            // (st + st) * 317).
            int x = (v | st) ^ st & 0x311 ^ (444844062 >> (st & 0x1f)) + (st + st) * 317;
            st = st & 0x32c ^ (st | 0x1a83c81e);
            tmp[i] = x ^ Integer.rotateLeft(444844062, 31) + st;
        }
        // selection sort; the flag picks the larger value first
        for (int i = 0; i < n; i++) {
            // m tracks the best remaining index. The strict comparison keeps the first of equal
            // values, which does not matter for plain ints. For example, {5,1,3} ascending becomes
            // {1,5,3} and then {1,3,5}. At most 496 comparisons run for 32 elements.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? tmp[j] > tmp[m] : tmp[j] < tmp[m];
                if (better) m = j;
            }
            // The swap also runs when m == i, which leaves the array unchanged.
            int t = tmp[i]; tmp[i] = tmp[m]; tmp[m] = t;
        }
        return tmp;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix drawn from
     * registers advanced once per entry, so each suffix depends on every earlier entry. Null keys
     * and values become "null" through String.valueOf. If two rewritten keys collide, put keeps
     * the later value and the map shrinks.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int work = this.key;
        int bitCount = Integer.bitCount(work);
        int st = 444843828;
        int sx = bitCount ^ 0x1a83c734;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // st ^ st is zero, so this branch runs only when st is negative.
            if ((st ^ st) > st) {
                int current = this.key;
                st = st ^ (st + current) * 577 - (work ^ sx) ^ work ^ Integer.rotateLeft(work, current & 0x1f);
            } else {
                sx = sx * work + Integer.rotateLeft(sx, st & 0x1f);
            }
            int shift = sx & 0x1f;
            work = work + Integer.rotateLeft(st, shift) ^ (sx >>> shift ^ (Integer.highestOneBit(sx) ^ st));
            for (int guard = 0; guard < 4; guard++) {
                // The left side parses as (sx | work) ^ (sx & 0x328). The loop runs four times,
                // and st only changes in the else branch, since work ^ work is zero.
                if (((sx | work) ^ sx & 0x328) > work) {
                    st += work ^ work;
                } else {
                    sx += (Integer.lowestOneBit(this.key) ^ st) - (work + st);
                }
            }
            // An unsigned shift by 0..31. A shift of 0 leaves st as it was.
            st >>>= work & 0x1f;
            sx -= Integer.rotateRight(sx, sx & 0x1f);
            // toHexString drops leading zeros, so the suffix has 1 to 8 characters: 0 gives "0"
            // and -1 gives "ffffffff".
            String dk = Integer.toHexString(Integer.rotateLeft(st, 30) + sx ^ work);
            out.put(pfx + k + dk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from registers seeded by seed ^ key. Each output
     * byte depends on every earlier input byte through the carried registers sk, se and sz.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int sk = seed ^ key;
        int reverse = Integer.reverse(sk);
        int sz = 444844463;
        int se = reverse ^ 0x1a83c9af;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parses as sk ^= (se - sk - sk * sk). Overflow wraps as usual for int.
            sk ^= se - sk - sk * sk;
            Integer.rotateLeft(se, b & 0x1f);
            for (int r = 0; r < 3; r++) {
                sk ^= (key | sk) ^ sk & 0x2d8;
            }
            // b is a sign-extended byte, so an input of 0x80 contributes -128 here.
            int q = sz - (se * b + (b + sk) * 653) - (key + se);
            int rounds = 1;
            // rounds starts at 1, so this loop body runs exactly once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                se ^= sk + se;
                // q - q is zero, so this sets q to q + (se ^ q).
                q += (se ^ q) + (q - q);
                rounds = next;
            }
            sz = q ^ ((se | sk) ^ se & 0x3bc);
            // The cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34 and 0xff
            // becomes -1.
            out[i] = (byte) (Integer.rotateLeft(sz, 13) - se ^ sk);
        }
        return out;
    }

    /**
     * Does not compare the elements with target. After each of the first 32 elements it computes a
     * register value and records i when that value equals target. Later matches overwrite earlier
     * ones, so the result is the last matching index, or -1.
     */
    public int indexOfMixed(int[] data, int target) {
        int mix = key ^ target;
        int state = Integer.bitCount(mix) ^ 0x1a83c907;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = data[i];
            int folded = state ^ (0x1a83c907 ^ item);
            mix += (444844295 + folded) * 741;
            int scrambled = folded ^ 444844295 * mix;
            state = scrambled + ((item + scrambled) * 787 + (key + scrambled));
            // The parentheses make this ((rotl + state) ^ mix) == target. Without them, == would
            // bind before ^.
            if ((Integer.rotateLeft(444844295, 27) + state ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a, b and key into one int through fixed steps without loops over data. The result
     * depends on a and b both through their XOR and through a alone.
     */
    public int mixIntPair(int a, int b) {
        int xor = a ^ b ^ key;
        int c = Integer.bitCount(xor) ^ 0x1a83c7c2;
        int rounds = 3;
        int current;
        // All three passes assign the same value, so current ends as key.
        do {
            current = this.key;
        } while (--rounds > 0);
        int d = c + (xor - a);
        // The shift uses the low five bits of key. With the default key 600350 that is 30, so only
        // the two low bits of d survive, moved to bits 30 and 31.
        int shifted = d << (current & 0x1f);
        int e = xor - d + (xor ^ xor);
        // + binds tighter than ^, so this is rotl(shifted,26) ^ (e + ((e | shifted) ^ (e & 0xd5)))
        // ^ d.
        return Integer.rotateLeft(shifted, 26) ^ e + ((e | shifted) ^ e & 0xd5) ^ d;
    }

    /**
     * Mixes one int with key through three register rounds, then applies one of four adjustments
     * chosen by the low bits of product * value.
     */
    public int mixInt(int value) {
        int mix = this.key ^ value;
        int bitCount = Integer.bitCount(mix);
        int state = 444843853;
        int acc = bitCount ^ 0x1a83c74d;
        for (int r = 0; r < 3; r++) {
            // In round r the else branch runs only when acc equals 3 ^ r. Otherwise state drops by
            // mix.
            if ((acc ^ r) != 3) {
                state -= mix;
            } else {
                acc = Integer.rotateLeft(state, this.key & 0x1f);
            }
        }
        // mix - mix is zero, so left starts equal to state.
        int left = state ^ mix - mix;
        int current = this.key;
        int right = mix ^ (acc + acc) * 883 + (mix << (current & 0x1f)) ^ ((acc | acc) ^ acc & 0x243) + (acc << (current & 0x1f));
        int product = acc * left ^ (acc + left) * 965;
        // Only the low two bits of product and value decide the mode, because those are the only
        // bits that reach & 3.
        int mode = product * value & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    left -= Integer.lowestOneBit(product) ^ product ^ (this.key ^ left);
                } else {
                    right ^= product - value;
                }
            } else {
                left += left * left ^ current + product;
            }
        } else {
            // For mode 0, right is the sum of itself shifted left by left's low bits and shifted
            // right without sign by value's low bits.
            right = (right << (left & 0x1f)) + (right >>> (value & 0x1f));
        }
        return Integer.rotateLeft(left, 20) ^ right ^ product;
    }

    /**
     * Works like prefixKeys but feeds each key's String.hashCode into the registers, so the hex
     * suffix depends on the key text as well as on entry order. A null key is hashed as the string
     * "null".
     */
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        int work = this.key;
        int bitCount = Integer.bitCount(work);
        int st = 444843961;
        int cy = bitCount ^ 0x1a83c7b9;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int bmix = work - ((st + work) * 397 + Integer.rotateRight(cy, this.key & 0x1f));
            work = bmix + ((h | bmix) ^ bmix & 0x3c8);
            st -= Integer.rotateRight(work, work & 0x1f);
            Integer.rotateRight(cy, st & 0x1f);
            // Three rounds mix key and cy into st. Overflow wraps.
            for (int r = 0; r < 3; r++) {
                st = (st + this.key) * 187 ^ st * cy;
            }
            int extra = Integer.highestOneBit(this.key) ^ work;
            int rounds = 4;
            // The loop runs four times with next going 3, 2, 1, 0, and next takes part in the test
            // below.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((st ^ next) != work) {
                    work ^= (Integer.reverse(st) ^ work) - (this.key + extra) * 5;
                } else {
                    extra ^= this.key * work;
                }
                rounds = next;
            }
            // Parses as reverseBytes(key) ^ st ^ (work - key). cy carries this into the next
            // entry.
            cy = Integer.reverseBytes(this.key) ^ st ^ work - this.key;
            String nk = pfx + k;
            String dk = Integer.toHexString(Integer.rotateLeft(st, 2) ^ work ^ cy);
            // A colliding rewritten key overwrites the earlier entry, as in prefixKeys.
            out.put(nk + dk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds one character per input character, up to 64. The output length is min(length, 64),
     * and null gives "".
     */
    public String encodeString(String s) {
        int work = this.key;
        int reverseBytes = Integer.reverseBytes(work);
        int st = 444843650;
        int cy = reverseBytes ^ 0x1a83c682;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rot = cy & 0x1f;
            st ^= Integer.rotateLeft(st, rot) ^ st >>> (st & 0x1f);
            work += st >>> (work & 0x1f);
            int k = 3;
            do {
                // << binds tighter than ==, so cy shifted by rot is compared with k. k runs 3, 2,
                // 1.
                if (cy << rot == k) {
                    work ^= cy ^ cy;
                } else {
                    st -= work;
                }
            } while (--k > 0);
            cy = this.key + work;
            // Six low bits plus 32 give a character from space (32) to underscore (95). Low bits 0
            // give ' ' and 63 give '_'.
            sb.append((char) (((Integer.rotateLeft(st, 13) ^ work ^ cy) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes v through a new SeededHasher on each call, then mixes the scrambled value with key
     * through four conditional rounds.
     */
    public int mixValue(int v) {
        int hashed = new SeededHasher().scrambleInt(v);
        int mix = key ^ hashed;
        int reverse = Integer.reverse(mix);
        int tk = 444844214;
        int st = reverse ^ 0x1a83c8b6;
        int acc = mix ^ (mix + hashed) * 751;
        int rounds = 4;
        do {
            // The subtraction may wrap, so a large key can flip which branch runs.
            if (acc - key > tk) {
                acc -= Integer.reverse(acc) ^ tk;
            } else {
                tk -= acc - tk;
            }
        } while (--rounds > 0);
        int cy = tk - ((acc + acc) * 957 ^ Integer.rotateLeft(tk, key & 0x1f));
        int tail = (hashed + st) * 739 ^ (key + cy) * 975 ^ st;
        // Parses as acc ^ (rotl(cy,31) + tail).
        return acc ^ Integer.rotateLeft(cy, 31) + tail;
    }

    /**
     * Reads the first 64 characters from the last to the first. For a 100-character string it
     * visits indices 63 down to 0, so characters after index 63 never count.
     */
    public int foldString(String s, int seed) {
        int tk = seed ^ this.key;
        int reverse = Integer.reverse(tk);
        int cy = 444844176;
        int st = reverse ^ 0x1a83c890;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // parts[0] is always zero, since tk ^ tk is zero. The other two parts mix key and cy.
            int[] parts = new int[3];
            int current = this.key;
            st ^= (st >>> (current & 0x1f)) + (st + tk);
            parts[0] = tk ^ tk;
            parts[1] = current ^ cy;
            parts[2] = Integer.reverse(cy) ^ cy;
            for (int k = 0; k < 3; k++) {
                // Parses as cy += (st + cy) ^ (parts[k] * tk).
                cy += st + cy ^ parts[k] * tk;
            }
            // ch enters twice: it is subtracted directly, and its low five bits choose the shift
            // of st.
            int folded = tk - ch - (((cy | cy) ^ cy & 0x231) - (st >>> (ch & 0x1f)));
            tk = folded ^ ((cy | folded) ^ cy & 0x130);
        }
        return Integer.rotateLeft(cy, 23) ^ tk ^ st;
    }

    /**
     * Counts derived names rather than the raw strings. Each name is the trimmed string, or "" for
     * null, followed by a hex suffix from 0 to 1f. Equal inputs may land under different names,
     * and map order follows first appearance.
     */
    public Map<String,Integer> countStrings(String[] sa) {
        int work = this.key;
        Integer.reverseBytes(work);
        int n = sa == null ? 0 : Math.min(sa.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        int cy = 444844290;
        for (int i = 0; i < n; i++) {
            String s = sa[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int spread = (Integer.lowestOneBit(h) ^ cy) + (work << (h & 0x1f)) ^ work * work + (this.key ^ cy);
            int mixed = spread + (spread + h ^ (Integer.lowestOneBit(spread) ^ cy));
            // A signed test on a difference that may wrap. It decides whether cy or work takes the
            // new mixed value.
            if (cy - work > 10) {
                cy = this.key * mixed + (Integer.highestOneBit(work) ^ mixed);
            } else {
                work = work - h ^ mixed * work;
            }
            cy -= cy * h + (Integer.lowestOneBit(h) ^ mixed);
            String raw = sa[i];
            // The suffix has one or two hex digits, so names can merge. For example, "ab1" with
            // suffix "a" and "ab" with suffix "1a" both give "ab1a" and share one count.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(cy, 4) ^ work ^ mixed) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Hashes up to 64 positions of the string with seed ^ key. The registers tk, st and cy advance
     * once per position.
     */
    public int hashStringRotate(String s, int seed) {
        int tk = seed ^ key;
        int reverse = Integer.reverse(tk);
        int cy = 444843799;
        int st = reverse ^ 0x1a83c717;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // Rotations use only the low five bits of their distance, so the & 0x1f here changes
            // nothing.
            int rot = Integer.rotateRight(st, cy - ((tk ^ cy) + (tk + tk) * 871) & 0x1f);
            if ((tk + st) * 11 > 31) {
                int shift = rot & 0x1f;
                tk += Integer.rotateLeft(rot, shift) - st * st;
                rot ^= Integer.rotateRight(rot, shift);
            } else {
                st += (st + st) * 849;
            }
            // (tk | tk) ^ (tk & 0x1eb) is tk with the bits of 0x1eb cleared.
            cy = rot + ((tk | tk) ^ tk & 0x1eb);
        }
        return Integer.rotateLeft(cy, 3) - st ^ tk;
    }

    /**
     * Maps up to 32 bytes with seed ^ key. Each output byte depends on the bytes before it through
     * sz and se.
     */
    public byte[] transformBytes(byte[] d, int s) {
        int sz = s ^ this.key;
        int se = 0x1a83c853 ^ Integer.reverse(sz);
        int n = d == null ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = d[i];
            // x is sign-extended, so a byte such as 0x80 (-128) sets every upper bit of sz | x.
            int v = se * sz - ((sz | x) ^ sz & 0x2e6);
            if ((sz + sz) * 925 > 4) {
                int current = this.key;
                sz ^= (se + current) * 207 + (v + current);
                // bitCount sees the sign-extended byte, so -1 counts 32 bits while 0x7f counts 7.
                se += Integer.bitCount(x) ^ se ^ v << (current & 0x1f);
            } else {
                v -= sz - sz;
            }
            int shift = v & 0x1f;
            if (Integer.rotateRight(se, shift) < se) {
                sz += Integer.rotateRight(v, shift) - (sz - se);
            } else {
                // Integer.bitCount(1) is 1.
                se += Integer.bitCount(1) ^ v ^ ((v | se) ^ v & 0x1a6);
            }
            se -= Integer.rotateRight(sz, shift);
            // v - v is zero, so the rotated operand is (se - key) ^ v.
            out[i] = (byte) (Integer.rotateLeft(se - this.key ^ v - v ^ v, 2) ^ sz ^ se);
        }
        return out;
    }

    /**
     * Derives upper and tail from a, b and key. It then adds 1 plus the low byte of each to |a|
     * and |b|, takes their greatest common divisor by Euclid, and XORs that with a mixed int.
     */
    public long mixLongPair(int a, int b) {
        int[] parts = new int[2];
        int combined = a ^ b ^ key;
        Integer.reverse(combined);
        int base = 444844263 + ((combined + a) * 143 - (Integer.lowestOneBit(key) ^ 0x1a83c8e7));
        int folded = combined ^ combined;
        parts[0] = (folded | base) ^ folded & 0xe8;
        parts[1] = Integer.reverseBytes(combined) ^ base;
        for (int j = 0; j < 2; j++) {
            folded ^= (Integer.reverseBytes(parts[j]) ^ folded) + (Integer.highestOneBit(combined) ^ base);
        }
        int branch;
        if (Integer.rotateRight(combined, base & 0x1f) != folded) {
            branch = base * folded ^ base >>> (folded & 0x1f);
        } else {
            branch = combined + (combined - a + (Integer.highestOneBit(key) ^ combined));
        }
        int lower = base - ((branch | branch) ^ branch & 0x12a);
        int upper = branch + (((folded | lower) ^ folded & 0xdc) + (folded + lower) * 101);
        int tail = lower + (upper ^ a ^ upper << (upper & 0x1f));
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Both
        // operands are at least 1, so the loop ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (upper & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            // For example, x = 13 and y = 24 step through (24,13), (13,11), (11,2), (2,1) and
            // (1,0), returning 1 mixed with the int expression.
            if (x == 0L) {
                // The int expression is sign-extended before the XOR, so a negative value flips
                // all of the high 32 bits of the result.
                return prev ^ (upper ^ Integer.rotateLeft(tail, 24) + folded);
            }
            y = prev % x;
        }
    }

    /**
     * Visits the first 32 elements from the last to the first. work and s2 are reassigned from h
     * and key in each pass, so nothing carries over and the final values come from arr[0] alone.
     * An empty array returns a value built from key.
     */
    public long mixLongs(long[] arr) {
        int work = this.key;
        int s2 = Integer.reverse(work) ^ 0x1a83c631;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[n - 1 - idx];
            // Folds 64 bits to 32 by XOR of the halves. For example, 0x0000000100000002 gives 3.
            int h = (int) (v ^ v >>> 32);
            Integer.reverse(work);
            int s1 = (0x1a83c631 ^ h) + Integer.rotateLeft(444843569, this.key & 0x1f);
            work = Integer.highestOneBit(this.key) ^ s1;
            s2 = s1 + (Integer.reverseBytes(work) ^ s1 ^ 0x1a83c400);
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // s2 ^= X ^ s2 leaves s2 equal to X, which is reverse(h).
                s2 ^= Integer.reverse(h) ^ s2;
                work -= s2 - this.key + (work - next);
                j = next;
            }
        }
        // The int expression fills the high 32 bits, and the masked literal supplies the low 32
        // bits.
        return (long) (Integer.rotateLeft(444843569, 17) + s2 ^ work) << 32 ^ 444843569 & 0xffffffffL;
    }

    /**
     * Advances three registers once per element, up to 32, then packs them into a long.
     */
    public long mixLongArray(long[] input) {
        int work = this.key;
        int reverse = Integer.reverse(work);
        int s = 444843767;
        int t = reverse ^ 0x1a83c6f7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int h = work - (Integer.bitCount(t) ^ s);
            int hh = t - ((s >> (h & 0x1f)) + (s + t) * 863);
            work = h - (Integer.lowestOneBit(hh) ^ hh);
            s ^= (hh + work) * 335;
            t = hh ^ work * work;
            for (int j = 0; j < 3; j++) {
                work += (t + this.key) * 127 ^ s << (t & 0x1f);
                t = (s >> (j & 0x1f)) + ((s | work) ^ s & 0x5f);
            }
        }
        // The & 0xffffffffL zero-extends s, so s = -1 gives a low half of 0x00000000ffffffff and
        // does not spill ones into the high half.
        return (long) (Integer.rotateLeft(s, 28) - t ^ work) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Places each of the first 32 elements, XORed with register m, into one of 15 buckets. Keys
     * are in first-use order, and each list keeps input order.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] arr) {
        int work = this.key;
        int reverse = Integer.reverse(work);
        int h = 444843531;
        int m = reverse ^ 0x1a83c60b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bl = 15;
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = h * this.key ^ work * work;
            for (int j = 0; j < 2; j++) {
                h += h + work ^ Integer.rotateRight(m, h & 0x1f);
            }
            int t = m - (h ^ work);
            m = t + ((Integer.lowestOneBit(t) ^ h) - ((work | v) ^ work & 0x221));
            // Masking the sign bit keeps the remainder in 0..14. For example, a mixed value of -1
            // masks to 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(h, 15) - m ^ work) & 0x7fffffff) % bl;
            List<Integer> lst = res.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); res.put(bucket, lst); }
            // The stored value is v ^ m, not v, so the raw inputs are not kept.
            lst.add(v ^ m);
        }
        return res;
    }

    /**
     * Maps up to 32 bytes with registers seeded by seed ^ key. Each output byte depends on every
     * earlier byte through mix, t1 and t2.
     */
    public byte[] encodeBytes(byte[] in, int seed) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int t2 = 444844083;
        int t1 = reverseBytes ^ 0x1a83c833;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int iter = 2;
            // iter starts at 2, so the body runs twice.
            while (true) {
                int next = iter - 1;
                if (iter <= 0) {
                    break;
                }
                mix ^= Integer.bitCount(t2);
                t2 = (key + t1) * 897;
                iter = next;
            }
            // Parses as mix + ((mix * mix) ^ (t1 - b)), with b sign-extended.
            int s = mix + (mix * mix ^ t1 - b);
            Integer.rotateRight(t1, key & 0x1f);
            for (int inner = 0; inner < 4; inner++) {
                t2 ^= (t1 >>> (t1 & 0x1f)) - (s + t2) * 623;
            }
            mix = Integer.rotateLeft(t2 - b, t2 & 0x1f) - (Integer.lowestOneBit(t1) ^ t2);
            out[i] = (byte) (Integer.rotateLeft(t2, 25) - t1 ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into four int registers and packs two of them into the result.
     */
    public long foldLongs(long[] arr) {
        int a = this.key;
        int reverse = Integer.reverse(a);
        int na = 444843919;
        int nb = reverse ^ 0x1a83c78f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            int b;
            // Signed comparison after a shift by na's low five bits. Wrapping can make a large a
            // negative.
            if (a << (na & 0x1f) < h) {
                a = na - nb;
                b = na ^ nb + nb;
            } else {
                b = na + (nb * nb + (nb >>> (h & 0x1f)));
            }
            int diff = a - nb;
            // zero is always 0, so sum = reverseBytes(h) + b and a = sum - h.
            int zero = diff ^ diff;
            int sum = (Integer.reverseBytes(h) ^ zero) + (b ^ zero);
            a = zero + (sum - h);
            // b ^ highestOneBit(b) clears b's top set bit, which is the sign bit when b is
            // negative.
            na = b ^ Integer.highestOneBit(b) ^ a >> (sum & 0x1f);
            nb = sum >> (this.key & 0x1f);
        }
        return (long) (Integer.rotateLeft(na, 30) ^ a ^ nb) << 32 ^ na & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows by 16 columns. It skips null rows and reads each jagged row up to its
     * own length.
     */
    public long foldMatrix(int[][] m) {
        int h = this.key;
        int bitCount = Integer.bitCount(h);
        int s = 444844249;
        int t = bitCount ^ 0x1a83c8d9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int item = m[r][c];
                int w = (t ^ Integer.rotateLeft(t, t & 0x1f)) - (Integer.reverseBytes(item) ^ s);
                int l = 3;
                do {
                    int sum = s + w;
                    // h stays equal to key for the whole method, so this compares sum * 601 with
                    // key.
                    if (sum * 601 != h) {
                        w -= sum * 205 ^ (Integer.reverse(s) ^ w);
                    } else {
                        // s ^= bitCount(s) ^ s sets s to bitCount(s), a value from 0 to 32.
                        s ^= Integer.bitCount(s) ^ s;
                    }
                } while (--l > 0);
                t = w - Integer.rotateRight(w, w & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(s, 12) - t ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes with seed ^ key. The bytes enter only through highestOneBit, so bytes
     * that share their top set bit feed the same value into sk.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int sk = seed ^ key;
        int reverseBytes = Integer.reverseBytes(sk);
        int t2 = 444843857;
        int t1 = reverseBytes ^ 0x1a83c751;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = input[i];
            t2 = (t2 + sk) * 349;
            int r = 2;
            do {
                // r is 2 and then 1. The signed product may wrap, which can change the branch
                // taken.
                if ((t2 + t2) * 793 <= r) {
                    sk ^= (t1 >>> (t2 & 0x1f)) - (Integer.reverse(t2) ^ t1);
                } else {
                    t1 ^= (Integer.lowestOneBit(t1) ^ t1) - (t1 + r);
                }
            } while (--r > 0);
            // The byte is sign-extended: any negative byte gives Integer.MIN_VALUE, 0 gives 0, and
            // 0x05 gives 4.
            sk = Integer.rotateRight(sk, t1 & 0x1f) - (Integer.highestOneBit(val) ^ t1);
            t1 += (key | sk) ^ sk & 0xa6 ^ sk - t1;
            out[i] = (byte) (Integer.rotateLeft(t2, 6) - t1 ^ sk);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece after a
     * character when bits 1 and 2 of a register are both zero. Joined, the pieces equal that
     * prefix, and null or "" gives an empty array.
     */
    public String[] splitString(String s) {
        int sk = key;
        int ktr = Integer.reverseBytes(sk) ^ 0x1a83c7f3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int step = sk ^ (this.key ^ 0x1a83c7f3);
            if ((ktr ^ ktr) > 1) {
                step += ktr >>> (ktr & 0x1f);
            } else {
                ktr ^= Integer.bitCount(ktr) ^ step;
            }
            // step ^ step is zero, so mix starts equal to ktr.
            int mix = ktr ^ (step ^ step);
            int[] parts = {step ^ 0x1a83c7f3, step << 19};
            for (int j = 0; j < 2; j++) {
                mix += (parts[j] | step) ^ step & 0x300;
            }
            // Parses as step ^ ((mix | mix) ^ (mix & 0x3d8) ^ (mix >>> (ch & 0x1f))), so the
            // character's low bits choose a shift.
            sk = step ^ ((mix | mix) ^ mix & 0x3d8 ^ mix >>> (ch & 0x1f));
            ktr = mix + Integer.rotateLeft(mix, mix & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(444844019, 22) ^ sk ^ ktr) & 6) == 0) {
                acc.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) acc.add(cur.toString());
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Records the last index among the first 32 whose register value equals target, or -1. The
     * element values only steer the registers.
     */
    public int findIndex(int[] data, int target) {
        int a = key ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int ext = 444843832;
        int k = reverseBytes ^ 0x1a83c738;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int e = data[i];
            a = (a ^ (Integer.bitCount(k) ^ ext) - k * ext) + (key ^ k);
            ext += Integer.rotateRight(k, ext & 0x1f);
            // 0x294 has its two low bits clear, so mode is simply a & 3.
            int mode = ((a | a) ^ a & 0x294) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        k ^= k + a ^ (Integer.reverse(key) ^ a);
                    } else {
                        k ^= k - a - (e + k);
                    }
                } else {
                    ext = Integer.rotateLeft(k, e & 0x1f);
                }
            } else {
                ext -= (key | a) ^ a & 0x152 ^ (Integer.reverseBytes(ext) ^ k);
            }
            if ((Integer.rotateLeft(ext, 23) + k ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Works like mixLongPair with different register steps. It takes Euclid's gcd of |a| + 1 +
     * (upper & 0xff) and |b| + 1 + (tail & 0xff), and both operands are at least 1.
     */
    public long combineLongs(int a, int b) {
        int bl = a ^ b ^ key;
        int reverse = Integer.reverse(bl);
        int x = 444843848;
        int mix = reverse ^ 0x1a83c748;
        Integer.bitCount(bl);
        for (int j = 0; j < 4; j++) {
            // Four rounds of x -= (x | mix) ^ (x & 0x364).
            x -= (x | mix) ^ x & 0x364;
        }
        int lower = x - (x << (x & 0x1f) ^ (x ^ x)) - ((mix | mix) ^ mix & 0x28c);
        int product = bl * mix;
        int sum = mix + product;
        int upper;
        if (sum < a) {
            lower += Integer.rotateLeft(mix, key & 0x1f) - (mix - mix);
            upper = product + sum * 263;
        } else {
            // Parses as product ^ (product + product + (mix - lower)).
            upper = product ^ product + product + (mix - lower);
        }
        int tail = lower + (lower >> (key & 0x1f));
        long u = Math.abs((long) a) + (upper & 0xff) + 1L;
        long v = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (upper ^ Integer.rotateLeft(tail, 6) ^ mix);
            }
            v = prev % u;
        }
    }

    /**
     * Reads up to 64 characters from the last to the first and emits one character from 32 to 95
     * for each. Output position i stands for input index n-1-i.
     */
    public String encodeText(String s) {
        int a = this.key;
        int r = Integer.bitCount(a) ^ 0x1a83c761;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int spread = (r + ch) * 457;
            int c = spread ^ (spread ^ 0x1a83c761);
            int passes = 1;
            // a - a - rotl is -rotl, so this adds rotl(c,1) to a.
            a -= a - a - Integer.rotateLeft(c, 1);
            int g4 = 4;
            // Runs four times with g4 going 4, 3, 2, 1. g4 enters rot only in the else branch.
            do {
                int low;
                int rot;
                if ((a ^ 0x1a83c761) <= a) {
                    low = a >> (ch & 0x1f);
                    rot = Integer.rotateLeft(a, c & 0x1f);
                } else {
                    rot = (c + g4) * 133;
                    low = 444843329;
                }
                a = rot ^ low;
            } while (--g4 > 0);
            // Parses as (c >> (ch & 0x1f)) ^ (444843873 - a). The shift is arithmetic.
            r = c >> (ch & 0x1f) ^ 444843873 - a;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int delta;
                if (((r | r) ^ r & 0x2f7) != next) {
                    delta = (a ^ a) + (a >> (r & 0x1f));
                } else {
                    r = Integer.rotateRight(444843873, this.key & 0x1f);
                    delta = (0x1a83c761 | a) ^ 0x160;
                }
                r -= delta;
                passes = next;
            }
            out.append((char) (((Integer.rotateLeft(444843873, 21) ^ a ^ r) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like findIndex, keeps the last index among the first 32 whose register value equals target.
     * It returns -1 when none matches.
     */
    public int findLastIndex(int[] data, int target) {
        int a = key ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 444844343;
        int t4 = bitCount ^ 0x1a83c937;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = data[i];
            int rounds = 4;
            // All four passes assign bitCount(a) ^ a, so t4 ends with that value.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t4 = Integer.bitCount(a) ^ a;
                rounds = next;
            }
            int c = b ^ a;
            int mode = c & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Mode 3 subtracts a - b, and mode 2 subtracts the lowestOneBit term.
                    t4 -= mode != 2 ? a - b : (Integer.lowestOneBit(key) ^ a) + (b >>> (b & 0x1f));
                } else {
                    b -= c - (t4 + item) * 919;
                }
            } else {
                t4 = a - b;
            }
            b ^= b + item;
            int d = a + (b - item - (Integer.reverseBytes(item) ^ t4));
            t4 += (Integer.highestOneBit(key) ^ d) + Integer.rotateRight(b, d & 0x1f);
            a = d - (b + b - (Integer.highestOneBit(t4) ^ b));
            if ((Integer.rotateLeft(b, 21) - t4 ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one int per input, up to 32. ext, t5 and dk4 carry across elements, so each output
     * depends on the inputs before it.
     */
    public int[] mixIntArray(int[] input) {
        int ext = this.key;
        int bitCount = Integer.bitCount(ext);
        int t5 = 444843711;
        int dk4 = bitCount ^ 0x1a83c6bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] st = new int[3];
            int v = input[i];
            // dk4 minus dk4 with bits 0xc0 cleared equals dk4 & 0xc0, so s5 starts at 0, 64, 128
            // or 192. For example, dk4 = 0xff gives 0xc0.
            int s5 = dk4 - ((dk4 | dk4) ^ dk4 & 0xc0);
            int first = st[0] = ext - v;
            st[1] = (t5 + v) * 45;
            st[2] = Integer.reverse(v) ^ s5;
            for (int j = 0; j < 3; j++) {
                s5 += t5 >> (st[j] & 0x1f);
            }
            // ext + ext may wrap negative. That changes which branch updates the registers.
            if (ext + ext < s5) {
                t5 += (ext >> (this.key & 0x1f)) + (s5 - v);
                ext += s5 + v;
            } else {
                s5 = ext - t5 ^ first;
            }
            dk4 = s5 + (((this.key | ext) ^ ext & 0x2c) - (t5 - ext));
            int nx = ext - (t5 - dk4);
            int shift = v & 0x1f;
            // The shift uses v's low five bits, so v = 33 shifts by 1.
            t5 = nx << shift;
            ext = nx + (Integer.rotateLeft(dk4, t5 & 0x1f) + (nx >> shift));
            out[i] = Integer.rotateLeft(t5, 6) - dk4 ^ ext;
        }
        return out;
    }

    /**
     * Mixes one int with key through fixed steps. counter starts at 1, so the conditional block
     * below runs once.
     */
    public int mixIntValue(int z) {
        int a = key ^ z;
        Integer.reverse(a);
        int low = Integer.rotateRight(a, z & 0x1f);
        int b = 444843618;
        int c = low + Integer.rotateLeft(444843618, a & 0x1f);
        int d = 444843618 - z ^ c * 444843618
                ^ (a ^ (444843618 << (key & 0x1f) ^ (Integer.reverse(444843618) ^ 0x1a83c662)));
        int counter = 1;
        while (true) {
            int next = counter - 1;
            if (counter <= 0) {
                break;
            }
            if ((c + b) * 609 == b) {
                d -= b - b + (b + b);
            } else {
                b -= d * b;
            }
            counter = next;
        }
        Integer.rotateRight(c, b & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Three rounds of b -= b * b, with overflow wrapping.
            b -= b * b;
        }
        return d ^ Integer.rotateLeft(b, 10) - c;
    }

    /**
     * Splits like splitString, but ends a piece when bits 0 and 2 of the register expression are
     * zero.
     */
    public String[] splitOnHash(String s) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int t = 444843585;
        int s1 = bitCount ^ 0x1a83c641;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Integer.reverse moves the character's 16 bits into the high half before the XOR.
            int mixed = s1 ^ (Integer.reverse(ch) ^ k);
            k -= (this.key + t) * 63 - (Integer.reverseBytes(ch) ^ k);
            int current = this.key;
            s1 = mixed + ((mixed + current) * 155 + ((current | t) ^ t & 0x1c4)) - (k + k);
            t = (s1 ^ k) - (t & 0x13f ^ (t | ch));
            int md = 2;
            do {
                // Runs twice with md equal to 2 and then 1. key + t may wrap, which changes the
                // branch.
                if (this.key + t >= 20) {
                    k += k >>> (s1 & 0x1f);
                } else {
                    t += k >> (md & 0x1f);
                }
            } while (--md > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(t, 14) + s1 ^ k) & 5) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            lst.add(sb.toString());
        }
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Scales up to 32 doubles by ((rotl(c,6) ^ a ^ dd) & 0x7f) + 1, in the range 1..128, divided
     * by |dd| + 1. The divisor is at least 1.
     */
    public double[] scaleDoubleArray(double[] input) {
        int a = this.key;
        int bitCount = Integer.bitCount(a);
        int c = 444844421;
        int dd = bitCount ^ 0x1a83c985;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000)
            // gives 0.
            int iv = (int) Double.doubleToLongBits(input[i]);
            int mixed = c + (a * dd + (Integer.highestOneBit(a) ^ c));
            int counter = 1;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if ((Integer.reverse(this.key) ^ mixed) > dd) {
                    mixed ^= dd - dd;
                } else {
                    dd += dd ^ next;
                }
                counter = next;
            }
            int folded = dd - ((this.key ^ dd) + ((a | mixed) ^ a & 0x1d7));
            c = mixed + (folded - mixed - (a ^ iv)) - (Integer.highestOneBit(folded) ^ folded);
            dd = folded - (this.key ^ c);
            int m = 2;
            do {
                int current = this.key;
                dd -= (c + current) * 399;
                a = c - current;
            } while (--m > 0);
            out[i] = input[i] * (((Integer.rotateLeft(c, 6) ^ a ^ dd) & 0x7f) + 1.0) / (Math.abs((double) dd) + 1.0);
        }
        return out;
    }

    /**
     * Accumulates by XOR, not addition: out[i] is the XOR of the packed longs for elements 0
     * through i. Each packed long has the same masked literal as its low half, so out[i] has that
     * literal as its low half when i is even and zero when i is odd.
     */
    public long[] prefixSumLongs(int[] input) {
        int sk = this.key;
        int st = Integer.reverse(sk) ^ 0x1a83c867;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int cand;
            if (((st | x) ^ st & 0xbf) != 444844135) {
                sk -= Integer.reverse(sk) ^ sk ^ (sk + 444844135) * 163;
                cand = 444844135 >> (x & 0x1f);
            } else {
                cand = (sk ^ st) - Integer.rotateRight(sk, st & 0x1f);
            }
            int diff = sk - cand;
            // tripled is 3 * diff, with wrapping.
            int tripled = diff + (diff + diff);
            sk = (tripled ^ Integer.reverse(tripled)) + (x ^ 0x1a83c867);
            st -= 889688270 - (sk + 444844135) * 127;
            acc ^= (long) (Integer.rotateLeft(444844135, 26) - st ^ sk) << 32 ^ 444844135 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * out[i] is the running long sum of the packed values for elements 0 through i. The sum wraps
     * silently on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int sk = this.key;
        int reverse = Integer.reverse(sk);
        int t = 444844327;
        int w = reverse ^ 0x1a83c927;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int current = this.key;
            if ((w ^ current) == 1) {
                t -= w * v + (w - t);
            } else {
                sk *= current;
            }
            int s = t ^ ((t | current) ^ t & 0x15b);
            sk -= Integer.reverseBytes(current) ^ w;
            int m = s + (Integer.reverse(v) ^ s);
            t = m ^ Integer.rotateLeft(m, w & 0x1f);
            // Rotating by key's low bits chooses which two bits of sk decide the mode.
            int mode = Integer.rotateLeft(sk, this.key & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t ^= (w ^ sk) + ((v | w) ^ w & 0x398);
                } else {
                    sk *= v;
                }
            } else {
                sk = t ^ w;
            }
            // The high half is (rotl(t,30) ^ sk ^ w). The low half is t, zero-extended by the
            // mask.
            cum += (long) (Integer.rotateLeft(t, 30) ^ sk ^ w) << 32 ^ t & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with seed ^ key. The character enters through (sk | ch) in four
     * rounds and through the rotation distance ch & 0x1f.
     */
    public int hashStringWithSeed(String s, int seed) {
        int sk = seed ^ key;
        int reverse = Integer.reverse(sk);
        int state = 444843721;
        int se = reverse ^ 0x1a83c6c9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parses as sk ^ (sk + se).
            int spread = sk ^ sk + se;
            int mixed = state ^ se + se + Integer.rotateRight(spread, se & 0x1f);
            sk = spread ^ se >>> (spread & 0x1f);
            se += se >> (key & 0x1f);
            for (int j = 0; j < 4; j++) {
                sk += ((se | sk) ^ se & 0x3af) + ((sk | ch) ^ sk & 0x385);
                se ^= Integer.rotateRight(mixed, se & 0x1f) ^ sk >> (key & 0x1f);
            }
            state = mixed - (Integer.rotateLeft(mixed, ch & 0x1f) + (sk - key));
        }
        return Integer.rotateLeft(state, 12) ^ sk ^ se;
    }

    /**
     * Reads up to 64 characters from the end backwards, so each piece is reversed relative to the
     * input and pieces are listed from the end. For example, "abc" with no cut gives ["cba"].
     */
    public String[] splitWords(String s) {
        int hk = this.key;
        int reverseBytes = Integer.reverseBytes(hk);
        int st = 444843717;
        int mix = reverseBytes ^ 0x1a83c6c5;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            mix += hk - st;
            int rev = Integer.reverse(st) ^ mix;
            if ((st ^ rev) > ch) {
                hk = rev + Integer.rotateLeft(rev, mix & 0x1f);
                st ^= hk * ch;
            } else {
                // Parses as rev ^ (rev + ch).
                hk = rev ^ rev + ch;
            }
            int mode = Integer.rotateLeft(mix, this.key & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int current = this.key;
                    mix -= current + mix ^ st * current;
                } else {
                    st += (mix << (hk & 0x1f)) - (st + hk) * 773;
                }
            } else {
                mix ^= Integer.reverse(ch) ^ st;
            }
            st -= mix >> (mix & 0x1f);
            cur.append(ch);
            // Cuts when bits 1 and 2 of the register expression are both zero.
            if (((Integer.rotateLeft(st, 12) + mix ^ hk) & 6) == 0) {
                acc.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            acc.add(cur.toString());
        }
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, like prefixKeys, mixing in each key's hashCode
     * and carrying j and kk between entries.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String pref) {
        int kk = this.key;
        Integer.reverseBytes(kk);
        Map<String,String> o = new LinkedHashMap<>();
        if (m == null) return o;
        String p = pref == null ? "" : pref;
        int j = 444844018;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String kx = String.valueOf(e.getKey());
            int hc = kx.hashCode();
            int step = (j + kk) * 507;
            kk ^= (j | j) ^ j & 0x371 ^ (kk ^ step);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                j += Integer.rotateRight(step, this.key & 0x1f);
                kk += Integer.rotateLeft(kk, this.key & 0x1f);
                rounds = next;
            }
            // Parses as (j & 0x5d) ^ (hc | j).
            j = j & 0x5d ^ (hc | j);
            o.put(p + kx + Integer.toHexString(Integer.rotateLeft(j, 5) - step ^ kk), String.valueOf(e.getValue()));
        }
        return o;
    }

    /**
     * Maps each of the first 32 inputs through carried registers, then selection-sorts the mapped
     * values. The output holds derived values, not the inputs.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int work = this.key;
        int bitCount = Integer.bitCount(work);
        int state = 444843732;
        int mix = bitCount ^ 0x1a83c6d4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shifted = mix - (work >>> (state & 0x1f));
            int sum = state + (work + shifted);
            mix = shifted + (work << (work & 0x1f));
            work -= mix * work ^ work + sum;
            state = sum ^ (mix << (v & 0x1f) ^ work * work);
            for (int j = 0; j < 4; j++) {
                // Four rounds. When the test fails, state is multiplied by mix, and a zero mix
                // zeroes state.
                if ((Integer.highestOneBit(this.key) ^ state) == mix) {
                    work ^= Integer.rotateLeft(state, this.key & 0x1f) + (Integer.bitCount(v) ^ work);
                } else {
                    state *= mix;
                }
            }
            tmp[i] = Integer.rotateLeft(state, 15) + mix ^ work;
        }
        // selection sort; the flag picks the larger value first
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Equal values keep their position. The swap below runs even when m == i.
                if (descending ? tmp[j] > tmp[m] : tmp[j] < tmp[m]) {
                    m = j;
                }
            }
            int t = tmp[i];
            tmp[i] = tmp[m];
            tmp[m] = t;
        }
        return tmp;
    }

    /**
     * Folds up to 32 longs to ints by XOR of their halves and mixes them into state, mix and work.
     * It packs the result with state as the zero-extended low half.
     */
    public long hashLongs(long[] arr) {
        int work = this.key;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 444843808;
        int mix = reverseBytes ^ 0x1a83c720;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            mix = mix * state + work * work;
            state -= (this.key | work) ^ work & 0x1cb;
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int product = state * work;
                // passes is 1, so next is 0 and this tests product <= 0.
                if (product <= next) {
                    mix = this.key | state;
                    product = state & 0x1a2;
                }
                mix ^= product;
                passes = next;
            }
            work = work - ((h | work) ^ work & 0x267 ^ Integer.rotateLeft(work, this.key & 0x1f)) - (Integer.reverse(mix) ^ state);
        }
        return (long) (Integer.rotateLeft(state, 12) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Computes a new byte at each position from registers seeded by seed ^ key. Bytes are not
     * moved or permuted, and the byte read into b does not enter the registers, so the output
     * depends on the seed, key and length.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int mix = seed ^ this.key;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 444843603;
        int acc = reverseBytes ^ 0x1a83c653;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 2;
            // Both passes use the same key, so the two steps apply state ^= mix ^ key and mix +=
            // acc - key twice in a row.
            do {
                int current = this.key;
                state ^= mix ^ current;
                mix += acc - current;
            } while (--rounds > 0);
            int folded = (mix ^ Integer.rotateRight(state, acc & 0x1f)) - (this.key + acc);
            mix = folded - (state * acc + (state ^ folded));
            state ^= (mix + state) * 627;
            out[i] = (byte) (Integer.rotateLeft(state, 12) - acc ^ mix);
        }
        return out;
    }
}
