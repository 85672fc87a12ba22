/*
 * Keyed integer mixing over one public seed. Each method seeds a few local int registers from the
 * seed, its own constants and sometimes its arguments. It stirs them once per input element with
 * wrapping add, multiply, xor, shift and rotate steps, then builds its int, long, string, list or
 * map result from the final registers. No method assigns a field, so results depend only on the
 * arguments and the current seed (mixWithHelper also on ScrambleHasher2), and calls may come in
 * any order. Arrays are read up to 32 elements, strings up to 64 chars, matrices up to 16 by 16;
 * null arrays, strings, matrices and maps act as empty.
 */
package app.hash72;

import app.hash30.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing, hashing, sorting and splitting routines keyed by {@link #seed}. */
public final class MixHasher2 {
    /**
     * Every method reads this value as its starting state, and none assigns it. Because it is
     * public and mutable, changing it changes every later result of this instance.
     */
    public int seed = 400510;
    public final long salt = 466939738L;

    /**
     * Produces up to 64 longs from n and the seed. x, idx and acc carry over from one iteration to
     * the next, so each value depends on all earlier rounds.
     */
    public List<Long> generateLongs(int n) {
        // n is mixed in before it is clamped, so n = 64 and n = 100 both give 64 values but start
        // from different states.
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int acc = 466939927;
        int idx = reversed ^ 0x1BD4F017;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = -5 gives an empty list, n = 200 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // v runs down from limit - 1 to 0 while i runs up.
            int v = limit - 1 - i;
            int t = x - ((Integer.reverseBytes(x) ^ idx) + (idx ^ acc));
            for (int k = 0; k < 4; k++) {
                if ((t + acc) * 811 == 16) t = Integer.highestOneBit(idx) ^ idx;
                else idx -= acc << (acc & 31);
            }
            x = (t + seed) * 831 + (idx + idx);
            // Subtraction binds tighter than &, so this is (idx - v) & 3, one of four cases.
            int m = idx - v & 3;
            if (m == 0) {
                acc = idx + acc ^ acc;
            } else if (m != 1) {
                Integer.reverseBytes(v);
            }
            // Java uses only the low five bits of an int shift distance; the explicit & 31 keeps
            // the distance in 0..31.
            int sh = acc >> (x & 31);
            idx = sh ^ (Integer.reverse(acc) ^ sh) + Integer.rotateRight(acc, sh & 31);
            // The cast widens the int before the shift, so the first expression fills the high 32
            // bits. The & 0xFFFFFFFFL mask keeps acc from sign-extending: acc = -1 adds exactly
            // 0xFFFFFFFF to the low word. The shift binds before &, and & before ^.
            out.add((long) (Integer.rotateLeft(acc, 28) + idx ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 inputs, then insertion-sorts those derived
     * values, not the inputs. The input array is only read; a null array gives an empty result.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 466940079;
        int idx = reversed ^ 0x1BD4F0AF;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // state carries over between elements, so out[i] depends on a[0] through a[i], not on
            // a[i] alone.
            int doubled = state + state;
            int t = idx - doubled;
            // Reads as (doubled * 279) ^ (v + acc); + binds tighter than ^.
            state = doubled * 279 ^ v + acc;
            for (int k = 0; k < 3; k++) {
                int step;
                // Compares state with its own rotation by seed & 31. With a fixed seed the
                // rotation distance stays the same on every pass.
                if (Integer.rotateLeft(state, seed & 31) >= state) {
                    step = acc - state;
                } else {
                    t += state;
                    step = state + acc;
                }
                t ^= step;
            }
            idx = t ^ Integer.rotateRight(acc, state & 31);
            acc ^= acc + idx - Integer.rotateLeft(state, seed & 31);
            // The derived value is written in input order; the reordering happens only in the pass
            // below.
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ idx;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            // key is the value being placed into the already sorted prefix out[0..i-1].
            int key = out[i];
            int j = i - 1;
            // Strict comparison: equal values stop the shift, so ties keep their order. Example
            // ascending on [5, 2, 9]: i = 1 moves 5 right and puts 2 first; i = 2 stops at once
            // because 5 > 9 is false.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour no longer needs to move, or 0 if every
            // earlier value moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x, y and the seed into h and r, runs Euclid's algorithm on offset copies of x and y,
     * and xors the divisor with the mix.
     */
    public long gcd(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.bitCount(h);
        int r = Integer.rotateRight(h, 15) + seed + (h >>> (h & 31));
        Integer.reverseBytes(x);
        Integer.rotateRight(h, x & 31);
        for (int i = 0; i < 4; i++) h ^= Integer.bitCount(r) ^ h;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative value. The + 1 keeps g at least 1.
        long g = Math.abs((long) x) + (h & 0xFF) + 1L;
        // The offset here is fixed, so b starts at |y| + 79 or more and the loop always runs at
        // least once.
        long b = Math.abs((long) y) + 78 + 1L;
        // Euclid's loop; the remainder shrinks each pass, so it ends. Example g = 12, b = 8: (8,
        // 4), then (4, 0), giving 4.
        while (b != 0L) {
            long tmp = g;
            g = b;
            b = tmp % g;
        }
        // The int on the right is widened with sign extension when xored with the long, so a
        // negative mix sets all 32 high bits of the result.
        return g ^ (h ^ Integer.rotateLeft(-297090226, 22) ^ r);
    }

    /**
     * Maps each of up to 32 inputs to one output int. state, x and y carry over, so each output
     * depends on every earlier element.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 466939855;
        int x = reversed ^ 0x1BD4EFCF;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Wrapping int arithmetic: the product drops overflow bits without error.
            int t = (y + v) * 85;
            for (int k = 0; k < 4; k++) state = t << (x & 31);
            int u = t - ((x + t) * 971 + (x >> (t & 31)));
            int cur = seed;
            // The final & 3 limits z to 0..3, picking one of the branches below.
            int z = ((u | cur) ^ u & 0x3D5) & 3;
            if (z == 0) x = state + state;
            else if (z == 1) x ^= state - v;
            else if (z == 2) x = cur + x - (state - x);
            else if (z == 3) state = (state + x) * 891 ^ ((u | u) ^ u & 0x2DD);
            else x -= ((u | cur) ^ u & 0x3BE) - (Integer.highestOneBit(x) ^ u);
            // y is rebuilt from u each round, and u already holds the current element through t.
            y = u - ((seed | state) ^ state & 0x21D ^ Integer.rotateLeft(u, state & 31));
            x -= ((y | state) ^ y & 0x238) - Integer.rotateLeft(y, y & 31);
            // Reads as (rotateLeft(y, 28) + x) ^ state.
            out[i] = Integer.rotateLeft(y, 28) + x ^ state;
        }
        return out;
    }

    /**
     * Counts strings under derived keys, in first-seen order. At most the first 32 array entries
     * are read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int dd = 466940364;
        int acc = reversed ^ 0x1BD4F1CC;
        int nn = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < nn; i++) {
            String s0 = arr[i];
            if (s0 != null) s0.hashCode();
            // The registers advance for every entry, null or not, so a null entry still shifts the
            // keys of later entries.
            for (int k = 0; k < 2; k++) acc += Integer.rotateLeft(dd, seed & 31) + ((acc | dd) ^ acc & 0x332);
            state ^= state * acc;
            for (int k = 0; k < 4; k++) {
                if ((seed ^ state) > dd) dd += (state + dd) * 509;
                else state = Integer.reverseBytes(acc) ^ acc;
            }
            dd += (state >> (seed & 31)) + ((dd | dd) ^ dd & 0x215);
            acc += Integer.rotateLeft(dd, acc & 31) ^ seed * dd;
            String s = arr[i];
            // Key = trimmed string (null becomes "") plus the hex of a value in 0..31, i.e. "0" to
            // "1f". Example: " ab " with value 26 gives "ab1a". Different strings can give the
            // same key and then share one count, e.g. "a" with 31 and "a1" with 15 both give
            // "a1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(dd, 24) + acc ^ state) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1. LinkedHashMap keeps the order in which keys first appeared.
            cnt.put(key, cnt.getOrDefault(key, 0) + 1);
        }
        return cnt;
    }

    /**
     * Maps one int to one int through a fixed sequence of steps and one of four branches; there is
     * no loop over data.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int k = 466940118;
        int t = reversed ^ 0x1BD4F0D6;
        // t is rotated twice, each time by its own current low five bits.
        for (int i = 0; i < 2; i++) t = Integer.rotateRight(t, t & 31);
        int u = h + ((t | t) ^ t & 0x3C7);
        // sel in 0..3 picks the branch; with a fixed seed it depends only on t.
        int sel = Integer.rotateLeft(t, seed & 31) & 3;
        if (sel == 0) k = u >>> (seed & 31);
        else if (sel == 1) k = Integer.reverseBytes(466940118) ^ t;
        else if (sel == 2) u -= seed * t;
        else t ^= (466940118 >> (t & 31)) - (Integer.bitCount(x) ^ u);
        // p, q and r each combine k and u, so the chosen branch affects all three.
        int p = t + (t + k - t * u);
        int q = k ^ u * x - (x + k) * 405;
        int r = u + (q - p);
        // Subtracting lowestOneBit(r) from r before the xor makes the lowest set bit of r take
        // part twice.
        return Integer.rotateLeft(q - (Integer.lowestOneBit(r) ^ r), 22) - p ^ r;
    }

    /**
     * Builds one printable char per input char, up to 64, reading the input from its last char
     * back to its first.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t = 466940695;
        int k = reversed ^ 0x1BD4F317;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads in reverse, so output char i comes from input char n - 1 - i.
            char c = s.charAt(n - 1 - i);
            // u in 0..3 picks one of the register updates below.
            int u = (k ^ t) & 3;
            if (u == 0) k -= k + t ^ seed + t;
            else if (u == 1) t *= k;
            else if (u == 2) t += t + state - Integer.rotateRight(state, state & 31);
            else if (u == 3) k += (state | t) ^ state & 0x00F;
            else state = Integer.rotateRight(t, state & 31) ^ seed + t;
            int free = k - ((k | state) ^ k & 0x260);
            state += state - t - ((state | free) ^ state & 0x0FB);
            // This is the only step where the current char enters the state. The earlier steps
            // depend only on the registers.
            k = free ^ free + state ^ c;
            // Four rounds, j from 3 down to 0; each feeds state back into k.
            for (int j = 3; j >= 0; j--) {
                state = state - t - (state + state) * 859;
                k ^= (state + j) * 623;
            }
            // Masking with 63 and adding 32 keeps every char in 32..95, from space to underscore.
            // Example: a masked value of 33 gives 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(t, 28) - k ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a matrix of at most 16 rows by 16 columns into one long. Null rows are skipped and
     * rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int f = 466940171;
        int acc = reversed ^ 0x1BD4F10B;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            // A null row is skipped, and the registers keep their values for the next row.
            if (row == null) continue;
            // Each row is capped on its own, so a 20-column row contributes 16 cells.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int y = m[i][j];
                // The shift binds before & 3, so q is two bits of state taken from a point chosen
                // by acc.
                int q = state >>> (acc & 31) & 3;
                if (q == 0) state = state - seed - Integer.rotateLeft(f, state & 31);
                else if (q == 1) state += (state + state) * 891;
                else if (q == 2) acc += Integer.highestOneBit(y) ^ state;
                else acc ^= f >>> (state & 31);
                // Four rounds that trade bits between state and f, using acc as both operand and
                // shift source.
                for (int k = 0; k < 4; k++) {
                    state -= f - acc;
                    f ^= acc >> (state & 31);
                }
                state = Integer.rotateRight(acc, state & 31) ^ f * state ^ f - seed;
                // The cell value y enters here, multiplied by f.
                acc = f ^ state ^ y * f;
            }
        }
        // High word from the mixed expression, low word from f masked to unsigned; the same
        // packing as the other long results.
        return (long) (Integer.rotateLeft(f, 15) - acc ^ state) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 by 16 matrix cells into one long. It skips null rows and caps each row
     * separately, like hashMatrix, but with other constants and steps.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int f = 466940696;
        int acc = reversed ^ 0x1BD4F318;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int y = m[i][j];
                int s = seed;
                f ^= (f + s) * 417 + (f ^ acc);
                // The cell value y and state pick one of four updates through the low two bits.
                int o = ((y | state) ^ state & 0x199) & 3;
                if (o == 0) f -= acc * state;
                else if (o == 1) acc += f;
                else if (o == 2) state = Integer.reverse(s) ^ acc;
                else if (o == 3) acc ^= acc << (acc & 31);
                else f ^= f - f ^ s + state;
                acc += f - f;
                state ^= state ^ f ^ state - seed;
            }
        }
        // High 32 bits from the mixed expression, low 32 bits from f.
        return (long) (Integer.rotateLeft(f, 13) + acc ^ state) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars into consecutive pieces. Cut points come from the mixing state,
     * not from the characters themselves.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int tt = 466940315;
        int x = reversed ^ 0x1BD4F19B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low five bits of the char choose how far tt is rotated before it is xored into
            // state.
            state ^= Integer.rotateRight(tt, c & 31);
            if ((x ^ c) < c) {
                int z = state - ((Integer.reverseBytes(state) ^ x) + x * x);
                state = z - (x + tt - ((z | c) ^ z & 0x284));
            } else {
                tt ^= Integer.highestOneBit(c) ^ state;
            }
            int u = (Integer.lowestOneBit(x) ^ tt) - (tt >> (tt & 31));
            x = u - ((state | u) ^ state & 0x75);
            // The char is appended before the cut test, so a cut ends the piece after the current
            // char.
            sb = sb.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            boolean cut = ((Integer.rotateLeft(tt, 2) - x ^ state) & 4) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing chars. No piece is empty, and joined in order the pieces rebuild the
        // first 64 chars. Example: "abcdef" cut after 'b' and 'e' gives ["ab", "cde", "f"]; null
        // or "" gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces and returns them as an array. Its state
     * steps and cut test differ from splitChunks.
     */
    public String[] splitStrings(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int kH = 466939813;
        int acc = reversed ^ 0x1BD4EFA5;
        if (s == null) s = "";
        int ll = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < ll; i++) {
            char c = s.charAt(i);
            // acc absorbs a rotation of state and the popcount of acc, so acc changes on every
            // char.
            acc ^= Integer.rotateRight(state, seed & 31) - (Integer.bitCount(acc) ^ state);
            // Three rounds, t = 2, 1, 0.
            for (int t = 2; t >= 0; t--) {
                if (kH * kH > 19) acc += seed ^ kH;
                else state -= acc ^ t;
            }
            // Doubling wraps, so a large positive state can give a negative sum and take the else
            // branch.
            if (state + state >= 30) {
                // The char enters kH here, multiplied by state.
                kH ^= state * c;
                acc += ((kH | acc) ^ kH & 0x1D5) + (seed + state);
            } else {
                kH ^= (seed ^ kH) + acc * kH;
            }
            int w = state ^ acc + acc;
            state = w + (((acc | acc) ^ acc & 0x2B6) + seed * w);
            cur = cur.append(c);
            // Cuts only when bits 1 and 2 of the mixed value are both clear.
            boolean cut = ((Integer.rotateLeft(kH, 22) ^ state ^ acc) & 6) == 0;
            if (cut) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Without this the chars after the last cut would be lost; an empty buffer is skipped, so
        // no piece is "".
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Reduces up to 16 by 16 matrix cells to one long, skipping null rows, with state and k
     * carried across all cells.
     */
    public long checksumMatrix(int[][] m) {
        int state = seed;
        // k starts from the popcount of the seed, not from the seed itself.
        int k = Integer.bitCount(state) ^ 0x1BD4F1EE;
        int L = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < L; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int W = Math.min(row.length, 16);
            for (int j = 0; j < W; j++) {
                int v = m[i][j];
                int p;
                int q;
                if (466940398 + k >= 466940398) {
                    p = state - state;
                    q = seed + state;
                } else {
                    p = seed | state;
                    q = state & 0x2C4;
                }
                // p ^ q is subtracted from state before k is rebuilt, so both registers change for
                // every cell.
                state -= p ^ q;
                int t = k + (Integer.reverseBytes(k) ^ 0x1BD4F1EE);
                int u = t + (Integer.lowestOneBit(t) ^ state);
                int w = u ^ 466940398 - state + (u - state);
                // The cell value v enters k here, scaled by 883 and mixed with w.
                k = w + ((v + w) * 883 + Integer.rotateLeft(w, state & 31));
            }
        }
        // The cast happens before the shift, so the mixed int becomes the high 32 bits.
        return (long) (Integer.rotateLeft(466940398, 11) ^ state ^ k) << 32 ^ 466940398 & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, for at most 32 elements.
     */
    public int[] expandInts(int[] a) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x1BD4EFE1;
        int N = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = a[i];
            // res is a three-slot scratch array, filled from dvo and then folded into state by the
            // loop below.
            int[] res = new int[3];
            int br = k + (Integer.rotateRight(state, seed & 31) ^ 466939873 + k);
            int cur = seed;
            state += 466939873 - cur;
            int dvo = br - (((cur | br) ^ br & 0x14D) - (state + 466939873));
            res[0] = 466939873 - dvo;
            res[1] = dvo * 466939873;
            int last = res[2] = dvo + 466939873;
            // Each pass adds one slot of res, weighted with last, to state.
            for (int q = 0; q < 3; q++) {
                state += last * 343 + (res[q] + 466939873) * 69;
            }
            k = Integer.rotateRight(466939873, seed & 31);
            out[i] = Integer.rotateLeft(466939873, 11) - k ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, cutting when the low two bits of a mixed
     * value are both zero.
     */
    public List<String> splitOnMarker(String s) {
        int reversed = Integer.reverseBytes(seed);
        int n = 466940068;
        int p = reversed ^ 0x1BD4F0A4;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            char c = s.charAt(idx);
            // t is p xored with its own bit reversal.
            int t = Integer.reverse(p) ^ p;
            n ^= p - t ^ p * p;
            // A wrapping comparison: it holds or fails depending on overflow in n - t, not only on
            // the sign of t.
            if (n - t < n) {
                t ^= n - p;
                p = p - t ^ t - seed;
            } else {
                // Unsigned shift, so p becomes non-negative whenever the distance n & 31 is not
                // zero.
                p >>>= n & 31;
            }
            int h = Integer.rotateRight(t, p & 31);
            int l = ((n | h) ^ n & 0x3C) & 3;
            // The ternary gives l = 2 or 3 the rotation of n and l = 1 the product h * p - (n +
            // p); l = 0 goes to the else line.
            if (l != 0) h ^= l != 1 ? Integer.rotateLeft(n, seed & 31) : h * p - (n + p);
            else n = Integer.rotateLeft(h, n & 31) + p * p;
            cur = cur.append(c);
            // Cuts when (rotateLeft(n, 12) + p) ^ h has its low two bits both zero; + binds before
            // ^.
            boolean cut = ((Integer.rotateLeft(n, 12) + p ^ h) & 3) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing chars; null or "" gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Sorts the mixed values of up to 32 elements into 13 buckets. The array is read from its end
     * backwards.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 466940152;
        int key = reversed ^ 0x1BD4F0F8;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse order, so the last element of the capped prefix is handled first and shapes
            // the state for the others.
            int v = a[n - 1 - i];
            int t = state + (Integer.reverseBytes(key) ^ state);
            // A loop of one pass: the body runs once.
            for (int k = 0; k < 1; k++) {
                key ^= t + v + (key ^ v);
                s ^= Integer.rotateRight(t, t & 31);
            }
            int cur = seed;
            s ^= key - cur;
            int u = t ^ (s + v) * 835;
            key ^= u ^ s;
            state = u - (cur ^ s);
            // Masking off the sign bit keeps the remainder in 0..12. Example: -7 masked is
            // 2147483641, and 2147483641 % 13 = 4.
            int bi = ((Integer.rotateLeft(s, 27) + key ^ state) & 0x7FFFFFFF) % 13;
            // Bucket lists are made only on first use, so buckets with no values are absent.
            // LinkedHashMap keeps the order in which buckets were first used.
            List<Integer> lst = b.get(bi);
            if (lst == null) {
                lst = new ArrayList<>();
                b.put(bi, lst);
            }
            // Stores v ^ key, not v itself, so the original values cannot be read straight from
            // the buckets.
            lst.add(v ^ key);
        }
        return b;
    }

    /**
     * Like gcd, runs Euclid on offset copies of x and y and xors the result with mixed terms, but
     * both offsets come from the mix.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h) ^ 0x1BD4F324;
        int k = r + ((r | r) ^ r & 0xC2);
        int u = k + (k - x);
        int w = 466940708 - ((Integer.lowestOneBit(466940708) ^ h) - (seed + u) * 169);
        // * binds before &, so this is (w * h) & 3, picking one of four updates.
        int dir = w * h & 3;
        if (dir == 0) w += Integer.rotateLeft(u, h & 31);
        else if (dir == 1) w = w + u ^ (Integer.highestOneBit(u) ^ h);
        else if (dir == 2) w = (Integer.reverse(u) ^ w) - (w ^ u);
        else u += w - x;
        // Both operands are at least 1 and at most |input| + 256, so Euclid's loop runs at least
        // once and its result is at least 1.
        long g = Math.abs((long) x) + (h & 0xFF) + 1L;
        long b = Math.abs((long) y) + (w & 0xFF) + 1L;
        while (b != 0L) {
            long t = g;
            g = b;
            b = t % g;
        }
        // The divisor g is xored with h ^ (rotateLeft(w, 27) - u); the int side is sign-extended
        // to long.
        return g ^ (h ^ Integer.rotateLeft(w, 27) - u);
    }

    /**
     * Hashes up to 64 chars, first to last, into one int; h is a caller-supplied starting value
     * combined with the seed.
     */
    public int hashString(String s, int h) {
        int x = h ^ seed;
        int bits = Integer.bitCount(x);
        int k = 466940146;
        int r = bits ^ 0x1BD4F0F2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k - seed;
            // Each char enters x both through the multiply chain and the xor with k.
            x = (x + t) * 495 ^ (c ^ k);
            int dk = k + k;
            int m = t ^ dk;
            // A loop of one pass: it either rescales m or xors it with dk.
            for (int j = 0; j < 1; j++) {
                if (m - m == k) m = (m + x) * 747;
                else m ^= dk;
            }
            // Signed comparison; its outcome decides whether k or x absorbs the mix this round.
            if ((Integer.highestOneBit(seed) ^ m) > x) k ^= (m + k) * 955;
            else x ^= m * x;
            // r is rebuilt from k each round, so only the last round's r reaches the result.
            r = (k + k) * 993;
        }
        // Reads as (rotateLeft(k, 21) - r) ^ x.
        return Integer.rotateLeft(k, 21) - r ^ x;
    }

    /**
     * Like bucketByHash but with 15 buckets and other mixing; elements are read from the end
     * backwards.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 466940545;
        int k = reversed ^ 0x1BD4F281;
        int m = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int v = a[m - 1 - i];
            int t = k + (seed ^ state);
            int u = x ^ (x + state ^ x + t);
            // Four rounds; in each, t is stirred by the element or state is reduced.
            for (int r = 0; r < 4; r++) {
                if ((u ^ t) >= u) t ^= Integer.rotateRight(t, v & 31) ^ ((t | v) ^ t & 0x240);
                else state -= Integer.highestOneBit(t) ^ state;
            }
            k = t - (state + u + (state ^ state));
            state += (u | k) ^ u & 0x33E ^ (k + u) * 791;
            x = u - (u * state - (seed ^ u));
            // The sign mask keeps the index in 0..14.
            int bi = ((Integer.rotateLeft(x, 6) - k ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> lst = buckets.get(bi);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bi, lst);
            }
            // The stored value is v ^ k using k from this element's round.
            lst.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars into consecutive pieces and returns them as an array; the while
     * loop steps idx once per char.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 466940134;
        int x = reversed ^ 0x1BD4F0E6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char c = s.charAt(idx);
            // t depends on state and k only; the char enters later, through u.
            int t = k + (Integer.rotateRight(state, seed & 31) - state * k);
            x = Integer.reverseBytes(x) ^ t;
            int u = t + ((state + t) * 241 - (t - c));
            // x ^ state < 3 holds for small or negative xor values, choosing how k is rebuilt.
            if ((x ^ state) < 3) k = u * x ^ x + state;
            else k = x - x + (x + state);
            // Compares with the char code, so the chosen branch depends on the current char.
            if ((Integer.highestOneBit(k) ^ x) < c) {
                k -= x * x ^ state + k;
                x += (x + k) * 993;
            } else {
                state = k - state;
            }
            state += ((x | k) ^ x & 0x2DF) + (Integer.bitCount(k) ^ k);
            cur = cur.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            boolean cut = ((Integer.rotateLeft(k, 14) - x ^ state) & 4) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            idx++;
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray fills the sized array in list order, which is the order the pieces were cut.
        String[] out = new String[parts.size()];
        out = parts.toArray(out);
        return out;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix from the mixing state.
     * Entries are handled in the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 466940333;
        int k = reversed ^ 0x1BD4F1AD;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map before prefix is checked.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and copied like
            // any other key.
            String key = String.valueOf(e.getKey());
            // The key's hashCode is the only way the key's text affects the mixing state.
            int v = key.hashCode();
            for (int ii = 0; ii < 2; ii++) {
                x += state + v;
                k -= k + k + Integer.rotateLeft(state, seed & 31);
            }
            int cur = seed;
            int t = x - ((k ^ k) + (x + cur) * 467);
            state ^= state * k ^ cur * state;
            for (int ii = 0; ii < 2; ii++) t -= Integer.reverse(seed) ^ k;
            k += Integer.rotateRight(state, seed & 31) + ((t | t) ^ t & 0x4B);
            // The key hash chooses the shift distance through its low five bits.
            x = t + (state << (v & 31));
            // Values go through String.valueOf, so null becomes "null". If two renamed keys are
            // equal, the later entry overwrites the earlier one, so the result can be smaller than
            // the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 5) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 16 by 16 grid cells to one long, skipping null rows and capping each row on
     * its own.
     */
    public long checksumGrid(int[][] g) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 466940558;
        int x = reversed ^ 0x1BD4F28E;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = g[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell value enters x together with the current state.
                x ^= state ^ g[i][j];
                int t = acc - x;
                state = (acc ^ t) + (x << (t & 31));
                // Four rounds per cell; acc is rebuilt from seed and itself, and state absorbs its
                // own popcount xor x.
                for (int ii = 0; ii < 4; ii++) {
                    acc -= seed + acc;
                    state += Integer.bitCount(state) ^ x;
                }
                acc ^= x ^ x;
            }
        }
        // High 32 bits from the mixed expression, low 32 bits from acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 2) + x ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with the seed through fixed steps, without any loop over data.
     */
    public int mixSeed(int s) {
        int h = seed ^ s;
        int bits = Integer.bitCount(h);
        int k = 466940184;
        int x = bits ^ 0x1BD4F118;
        // & binds before ^, so this is ((s | h) ^ (h & 0x284)) ^ ((x | s) ^ (x & 0x24)).
        int r = (s | h) ^ h & 0x284 ^ ((x | s) ^ x & 0x24);
        int t = x + (466940184 << (seed & 31));
        for (int i = 0; i < 2; i++) {
            // Two rounds: t is multiplied by k whenever seed ^ t differs from t, which holds for
            // any non-zero seed.
            if ((seed ^ t) != t) t *= k;
            else k = t ^ t;
        }
        return r ^ Integer.rotateLeft(k - (Integer.reverse(r) ^ k), 1) ^ t;
    }

    /**
     * Combines two ints and the seed into one int.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int m = 0x1BD4F142 ^ Integer.reverseBytes(h);
        // The low five bits of x set the rotation distance used for m.
        int shift = x & 31;
        Integer.rotateRight(m, shift);
        for (int k = 0; k < 4; k++) {
            h ^= 933880452 - (seed ^ m);
        }
        // a mixes two rotations, one by x & 31 and one by m & 31.
        int a = Integer.rotateLeft(m, shift) - Integer.rotateLeft(h, m & 31);
        int p = m - (m << (seed & 31));
        int b = h - Integer.rotateRight(h, h & 31);
        int c = a ^ (a + x) * 269;
        int ps = p & 31;
        // Reads as (p >>> ps) & 3; values 2 and 3 both take the last branch.
        int flag = p >>> ps & 3;
        if (flag == 0) {
            int e = (p + p) * 373;
            b += e;
        } else if (flag == 1) {
            int u = seed * p ^ (c + seed) * 779;
            b += u;
        } else {
            p ^= x * b ^ b >> ps;
        }
        // The first subtraction binds before the outer ^, giving (((c | c) ^ (c & 0x3B3)) - (b +
        // seed) * 895) ^ (rotateLeft(c, 29) + p).
        return ((c | c) ^ c & 0x3B3) - (b + seed) * 895 ^ Integer.rotateLeft(c, 29) + p;
    }

    /**
     * Turns up to 64 chars, first to last, into the same number of chars in 32..95.
     */
    public String obfuscateText(String s) {
        int state = seed;
        int y = 0x1BD4F1A3 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // A loop of one pass; since state ^ state is 0, it adds bitCount(y) ^ state to y.
            for (int k = 0; k < 1; k++) y -= (state ^ state) - (Integer.bitCount(y) ^ state);
            y ^= (seed | state) ^ state & 0x3A7 ^ (Integer.reverseBytes(state) ^ y);
            int q = (seed | state) ^ state & 0x133;
            // The char enters y through the first branch; otherwise it reaches the output only
            // through the expression below.
            if (Integer.rotateLeft(state, y & 31) <= y) y = (q | c) ^ q & 0x3D8;
            else q += (y + state) * 389 ^ (q + state) * 89;
            // Masking with 63 and adding 32 gives a char in 32..95.
            sb.append((char) (((Integer.rotateLeft(q - (state * state + (c ^ q)), 13) ^ state ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed into one int through fixed steps.
     */
    public int mixValue(int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x1BD4F1CE;
        int k = 466940366 + (y ^ seed);
        int t = y ^ Integer.rotateLeft(x, seed & 31) + x * k;
        int p = t - (k + seed);
        int q = x - (x - seed ^ (k ^ k));
        // Signed test: any negative p takes the else branch.
        if (p > 22) p ^= q + q;
        else q += (k | k) ^ k & 0x39E ^ q;
        // Reads as q ^ (rotateLeft(k - (p ^ k), 23) + p).
        return q ^ Integer.rotateLeft(k - (p ^ k), 23) + p;
    }

    /**
     * Derives up to 32 ints from the input and insertion-sorts them, ascending, or descending when
     * the flag is set; the input is only read.
     */
    public int[] sortIntsOrdered(int[] a, boolean descending) {
        Integer.reverse(seed);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int key = 466940289;
        for (int i = 0; i < n; i++) {
            // Each derived value depends on key, which carries over, so earlier elements affect
            // later ones.
            int v = (a[i] + key) * 81;
            int t = Integer.rotateLeft(key, seed & 31);
            int sh = v & 31;
            // t ^ t is zero, so key becomes the negated rotation of t.
            key = (t ^ t) - Integer.rotateRight(t, sh);
            int u = t + (key + t);
            // Compares u with its rotation by sh, the element's low five bits after scaling.
            if (Integer.rotateRight(u, sh) <= u) {
                key += u + v ^ u + u;
                u -= v ^ key;
            } else {
                v += u << sh;
            }
            // Reads as u ^ (rotateLeft(key, 27) - v).
            out[i] = u ^ Integer.rotateLeft(key, 27) - v;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            // Same insertion step as sortInts: equal values stop the shift, so ties keep their
            // order.
            int key2 = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key2 : out[j] > key2)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the 64-bit words derived from elements 0..i.
     */
    public long[] prefixSums(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 466940677;
        int k = reversed ^ 0x1BD4F305;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        // The running total is a long and wraps on overflow without error.
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = k - ((Integer.reverseBytes(state) ^ k) - k * x);
            state -= Integer.rotateLeft(x, seed & 31);
            k = t ^ (seed ^ t);
            for (int j = 0; j < 2; j++) {
                // The ternary picks which amount is subtracted; k * k is an int product and may
                // wrap.
                state -= k * k > x ? (seed ^ k) - (k - k) : x - x + (k - x);
            }
            Integer.rotateLeft(x, seed & 31);
            Integer.rotateLeft(k, v & 31);
            // x is set from state * k; repeating the same assignment leaves the same value.
            for (int j = 0; j < 4; j++) x = state * k;
            // Packs a 64-bit word, high half from the mix and low half from x unsigned, and adds
            // it to the running total.
            run += (long) (Integer.rotateLeft(x, 6) ^ state ^ k) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the end backwards, into one long.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 466939928;
        int x = bits ^ 0x1BD4F018;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Xors the high half into the low half and keeps 32 bits. Example: 0x0000000100000002
            // folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = k + (x - state);
            state += state + x - (x + folded);
            for (int j = 0; j < 4; j++) {
                if (t * t == 19) state ^= x * folded - (Integer.highestOneBit(t) ^ state);
                else x ^= x - seed;
            }
            // k is rebuilt from t and state, so it carries this element into the next round.
            k = t + (seed + state) * 509;
        }
        // High 32 bits from the mix, low 32 bits from k masked to unsigned.
        return (long) (Integer.rotateLeft(k, 17) + x ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints and the seed into one int.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int k = 466940100;
        int r = bits ^ 0x1BD4F0C4 ^ ((seed + h) * 739 ^ (Integer.bitCount(h) ^ h));
        int s;
        // Takes the first branch only when h + r wraps to exactly 25.
        if (h + r == 25) {
            k = h ^ r;
            s = h ^ (k * r ^ seed * r);
        } else {
            s = h + (Integer.rotateRight(r, seed & 31) - (seed + r) * 761);
        }
        int u = Integer.rotateRight(k, r & 31);
        // Three rounds, each feeding a and a rotation of w back into s.
        for (int j = 0; j < 3; j++) {
            int w = s ^ s - a + (s + s);
            s = w + (Integer.rotateLeft(w, k & 31) ^ (Integer.bitCount(k) ^ u));
        }
        int z = a * u + (s << (seed & 31));
        int p = s ^ u - z - seed * z;
        // Rotates the xor of z and the masked u, then xors with p and u.
        return Integer.rotateLeft(z ^ ((u | p) ^ u & 0x267), 3) ^ p ^ u;
    }

    /**
     * Hashes up to 32 longs, read from the end backwards, into one long, folding each to 32 bits
     * first.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int s = Integer.bitCount(state) ^ 0x1BD4F0E2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // fl holds four per-element terms that the loop below folds into state.
            int[] fl = new int[4];
            long v = a[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int c = (Integer.highestOneBit(seed) ^ state) - (Integer.reverse(s) ^ 0x1BD4F0E2);
            fl[0] = c * folded;
            fl[1] = (c | folded) ^ c & 0x237;
            fl[2] = seed ^ state;
            fl[3] = c >>> (c & 31);
            // Each pass xors state with a multiple of c plus fl[k] times the current state.
            for (int k = 0; k < 4; k++) state ^= c * 466940130 + fl[k] * state;
            state -= Integer.highestOneBit(c) ^ c ^ ((folded | 0x1BD4F0E2) ^ 0x80);
            // s depends only on seed and c and feeds the next element's c.
            s = (seed + c) * 657 ^ (c + 466940130) * 383 ^ c;
        }
        return (long) (Integer.rotateLeft(466940130, 2) + s ^ state) << 32 ^ 466940130 & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input, up to 32. r subtracts every element in turn, so out[i] depends on
     * the whole prefix a[0..i].
     */
    public int[] accumulateInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r = 466940021;
        int k = bits ^ 0x1BD4F075;
        int m = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            r = r - a[i] - ((state | k) ^ state & 0xB7);
            for (int j = 1; j >= 0; j--) {
                // * binds before <<, and << before ^, so the inner term is (k * r) ^ (state <<
                // (seed & 31)).
                k = (k + (k * r ^ state << (31 & seed))) * state + (state ^ j);
            }
            k ^= r;
            // state absorbs k rotated by its own low five bits.
            state += Integer.rotateLeft(k, state & 31);
            // Reads as (rotateLeft(r, 31) - k) ^ state.
            out[i] = Integer.rotateLeft(r, 31) - k ^ state;
        }
        return out;
    }

    /**
     * Chains up to 32 longs, read from the end backwards, through three registers into one long.
     */
    public long chainLongs(long[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 466940724;
        int s = reversed ^ 0x1BD4F334;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds each long to 32 bits by xoring its two halves.
            int folded = (int) (v ^ v >>> 32);
            int t = k ^ (Integer.reverse(folded) ^ state);
            int q = state - (state >> (state & 31));
            // The branch either doubles s or mixes seed into it.
            if ((Integer.bitCount(t) ^ s) >= q) s += s;
            else s += (seed | s) ^ s & 0x151 ^ ((s | s) ^ s & 0x14);
            int w = q + ((s ^ t) + Integer.rotateLeft(s, seed & 31)) + Integer.rotateLeft(t, seed & 31);
            state = w ^ (Integer.highestOneBit(folded) ^ w) + (t + t);
            k = t - (seed * state ^ t >> (t & 31)) - (state ^ s);
        }
        // High 32 bits from the three registers, low 32 bits from k.
        return (long) (Integer.rotateLeft(k, 2) ^ state ^ s) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 chars into the same number of chars in 32..95, reading the input last to
     * first.
     */
    public String encodeText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 466940339;
        int x = bits ^ 0x1BD4F1B3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ ((seed | k) ^ k & 0x1C7);
            // The char's low five bits pick the shift of k, and the char is also xored in at the
            // end.
            int v = k ^ (k << (c & 31) ^ (Integer.reverseBytes(t) ^ t)) ^ (t ^ c);
            k = v - (Integer.rotateRight(v, v & 31) ^ (Integer.lowestOneBit(v) ^ state));
            for (int j = 0; j < 2; j++) {
                int tt = t + (k ^ c);
                t = tt - (tt + k) * 607;
            }
            x = (t + state) * 551;
            // Three rounds mixing state's popcount and a product of x into k.
            for (int j = 0; j < 3; j++) {
                k = k ^ Integer.bitCount(state) ^ (x + state) * 671;
            }
            // Masking with 63 and adding 32 keeps the char in 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 15) - x ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and the seed into one int.
     */
    public int mixTwo(int a, int b) {
        int[] t = new int[2];
        int h = b ^ a ^ seed;
        int r = Integer.reverse(h) ^ 0x1BD4F11F;
        // y depends only on the seed and the constant, so it is the same on every call until seed
        // changes.
        int y = 466940191 - (466940191 << (seed & 31));
        t[0] = seed ^ r;
        t[1] = Integer.rotateRight(r, h & 31);
        for (int i = 0; i < 2; i++) h = y + y ^ t[i] + y;
        int p = h - (Integer.lowestOneBit(r) ^ h);
        // Shift and subtraction wrap, so this signed comparison can go either way for any input.
        if ((y << (r & 31)) - p > r) {
            p += p - r;
            r += p * a;
        } else {
            Integer.highestOneBit(a);
        }
        // The low five bits of a and r set the shift and rotation distances.
        int x = (r << (a & 31)) + Integer.rotateLeft(p, r & 31);
        int q = r - ((seed | x) ^ x & 0x3BB);
        // Reads as (rotateLeft(x, 10) + q) ^ p.
        return Integer.rotateLeft(x, 10) + q ^ p;
    }

    /**
     * Like prefixSums, but each derived word is subtracted from the running total; out[i] holds
     * the total after element i.
     */
    public long[] prefixLongs(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 466940620;
        int k = bits ^ 0x1BD4F2CC;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 3; j >= 0; j--) {
                // Four rounds, j = 3 down to 0, each halving, negating or rotating x or k.
                if (Integer.rotateLeft(state, seed & 31) >= j) x -= x + x;
                else k -= Integer.rotateRight(k, x & 31) ^ k * state;
            }
            x -= (state | k) ^ state & 0x37A;
            // The element enters only through the shift distance v & 31 applied to k.
            state = state - (Integer.highestOneBit(seed) ^ state) - (k >> (v & 31))
                    - (Integer.rotateLeft(x, k & 31) + ((x | k) ^ x & 0x356));
            // The long total wraps on overflow.
            run -= (long) (Integer.rotateLeft(x, 16) + k ^ state) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Produces up to 64 longs from n and the seed. n is mixed into the start state before it is
     * clamped to 0..64.
     */
    public List<Long> generateSequence(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverseBytes(s);
        int t = 466940101;
        int k = reversed ^ 0x1BD4F0C5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int u;
            // At i = 0 the product is 0, equal to i, so the first round always takes the else
            // branch; from i = 1 on, the first branch runs unless k * i happens to equal i.
            if (k * i != i) {
                k = Integer.lowestOneBit(t) ^ s;
                u = s + t + Integer.rotateLeft(k, t & 31);
            } else {
                u = s ^ ((s + i) * 317 ^ seed * t);
            }
            // Reads as u ^ (seed + u + u * i).
            s = u ^ seed + u + u * i;
            t ^= Integer.rotateRight(k, t & 31);
            k += s * t + ((t | t) ^ t & 0x260);
            // High 32 bits from the mix, low 32 bits from t masked to unsigned.
            out.add((long) (Integer.rotateLeft(t, 1) ^ s ^ k) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Runs Euclid on offset copies of a and b, then xors the divisor with mixed terms.
     */
    public long gcdPair(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int k = 466940718;
        int r0 = reversed ^ 0x1BD4F32E;
        int c = r0 - (Integer.rotateLeft(r0, r0 & 31) - (s + a) * 345);
        int r;
        // The branch depends on whether a mix of s and c equals a.
        if ((Integer.reverseBytes(s) ^ c) != a) {
            r = s - (c * a - (466940718 - c));
            k = 0x1BD4F32E ^ r - seed + (Integer.highestOneBit(c) ^ r);
        } else {
            r = s - (seed + c + (Integer.highestOneBit(466940718) ^ 0x1BD4F32E));
        }
        int q = c - (seed * r + (k + k));
        int w = k - (q - a);
        // Offsets of 1 to 256 keep both operands at least 1, so the loop below always ends with a
        // divisor of at least 1.
        long g = Math.abs((long) a) + (r & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (b2 != 0L) {
            long t = g;
            g = b2;
            b2 = t % g;
        }
        // Reads as g ^ (r ^ (rotateLeft(w, 19) - q)), with the int part sign-extended to long.
        return g ^ (r ^ Integer.rotateLeft(w, 19) - q);
    }

    /**
     * Spreads up to 64 chars over 11 slots. Each char adds 1 to 4 to one slot, so the slots sum to
     * between n and 4n; "abc" gives a total of 3 to 12.
     */
    public int[] countChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 466940284;
        int x = reversed ^ 0x1BD4F17C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Integer.reverseBytes receives the char widened to int, so its bits move into the top
            // byte.
            state = state - (x - x) - ((Integer.reverseBytes(c) ^ k) + (x - seed));
            k += Integer.bitCount(x) ^ k;
            x -= (k | state) ^ k & 0x5D;
            // Subtraction binds before &, so this is (state - x) & 3.
            int ri = state - x & 3;
            if (ri == 0) state += c + state;
            else if (ri == 1) k -= (x >> (seed & 31)) - (Integer.bitCount(k) ^ state);
            else if (ri == 2) state ^= k >>> (c & 31);
            else k -= x + x;
            // The sign mask keeps the slot in 0..10.
            int slot = ((Integer.rotateLeft(k, 29) - x ^ state) & 0x7FFFFFFF) % 11;
            counts[slot] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Feeds x through ScrambleHasher2.mixIntD, then mixes that result with this instance's seed. A
     * new helper is made on every call.
     */
    public int mixWithHelper(int x) {
        int z = new ScrambleHasher2().mixIntD(x);
        int h = seed ^ z;
        int s = Integer.reverse(h) ^ 0x1BD4F236;
        int t = 0x1BD4F236 ^ (Integer.lowestOneBit(seed) ^ s) ^ (s + z) * 317;
        int k = t - (t ^ t ^ (h ^ s));
        // c in 0..3; 2 and 3 both rotate k.
        int c = (h ^ k) & 3;
        if (c == 0) s -= (k | h) ^ k & 0x1AD ^ ((s | s) ^ s & 0x186);
        else if (c == 1) h = k - k;
        else k = Integer.rotateLeft(k, z & 31);
        // The rotation distance z & 31 comes from the helper's result.
        return Integer.rotateLeft(k - Integer.rotateRight(k, z & 31) + (Integer.bitCount(h) ^ s), 23) ^ h ^ s;
    }

    /**
     * Runs Euclid on offset copies of x and y, then xors the divisor with mixed terms.
     */
    public long gcdChain(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 466940249;
        int r = bits ^ 0x1BD4F159;
        int u = h ^ h - 466940249;
        int t = r + Integer.rotateRight(r, u & 31);
        int s = t + ((t | u) ^ t & 0x1B2);
        int p = u ^ Integer.rotateLeft(s, seed & 31) - Integer.rotateLeft(s, 25);
        int q = p ^ ((p | seed) ^ p & 0x1D4);
        int w = q ^ (seed ^ 0x1BD4F159) - q * x;
        int z = s - (w - 466940249);
        // The condition uses constants only, so every call takes the same branch.
        if (Integer.rotateLeft(466940249, 25) <= 24) {
            k = 466940249 + (0x1BD4F159 ^ x);
            z += w >> (w & 31);
        } else {
            w ^= Integer.lowestOneBit(z) ^ w;
        }
        // w and k supply the offsets, each 1 to 256 added to the absolute input.
        long g = Math.abs((long) x) + (w & 0xFF) + 1L;
        long b = Math.abs((long) y) + (k & 0xFF) + 1L;
        while (b != 0L) {
            long tt = g;
            g = b;
            b = tt % g;
        }
        // Reads as g ^ (w ^ (rotateLeft(k, 17) + z)).
        return g ^ (w ^ Integer.rotateLeft(k, 17) + z);
    }

    /**
     * Buckets up to 32 values, read from the end backwards, into six buckets. TreeMap keeps the
     * bucket keys ascending, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 466940570;
        int k = reversed ^ 0x1BD4F29A;
        int m = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = a[m - 1 - i];
            int q = k + k;
            int t = x + ((x ^ k) - q * 97);
            // state grows by k shifted by its own low five bits.
            state += k << (state & 31);
            int cur = seed;
            int p = k - (q - (k + cur) * 123);
            int w = p ^ state + p;
            // The element enters u twice: through the masked or and through the shift distance v &
            // 31.
            int u = w - (((w | v) ^ w & 0x84) + (t << (v & 31)));
            x = t + (cur * state ^ (u + cur) * 267);
            k = u + u * x;
            // The sign mask keeps the index in 0..5.
            int idx2 = ((Integer.rotateLeft(x, 18) - k ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> lst = out.get(idx2);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx2, lst);
            }
            // Stores v ^ k, with k from this element's round.
            lst.add(v ^ k);
        }
        return out;
    }

    /**
     * Runs Euclid on offset copies of x and y and xors the divisor with mixed terms.
     */
    public long gcdWide(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 466940219;
        int r = bits ^ 0x1BD4F13B;
        // + binds before &, so j = (constant + seed) & 3 depends only on the seed and picks the
        // same branch on every call.
        int j = 466940219 + seed & 3;
        if (j == 0) h = h ^ seed ^ r * h;
        else if (j == 1) r -= Integer.rotateRight(h, r & 31);
        else if (j == 2) k = 466940219 + (466940219 + h + ((0x1BD4F13B | r) ^ 0x101));
        else h = Integer.rotateRight(h, h & 31);
        int p = h ^ Integer.rotateLeft(h, r & 31) + ((r | k) ^ r & 0x3AC);
        int acc = p - (((k | x) ^ k & 0x362) - (Integer.bitCount(k) ^ p));
        int s = k + (acc + x ^ (Integer.reverseBytes(r) ^ acc));
        int w = r ^ (acc + acc) * 653 + acc * r;
        // acc and s supply the offsets, keeping both operands at least 1.
        long g = Math.abs((long) x) + (acc & 0xFF) + 1L;
        long b = Math.abs((long) y) + (s & 0xFF) + 1L;
        while (b != 0L) {
            long t = g;
            g = b;
            b = t % g;
        }
        // Reads as g ^ (acc ^ rotateLeft(s, 8) ^ w), sign-extended to long.
        return g ^ (acc ^ Integer.rotateLeft(s, 8) ^ w);
    }

    /**
     * Mixes one int with the seed into one int through two rounds and a four-way switch.
     */
    public int mixOne(int a) {
        int h = seed ^ a;
        int reversed = Integer.reverse(h);
        int j = 466940185;
        int x = reversed ^ 0x1BD4F119;
        // Two rounds trading bits between j and x.
        for (int k = 0; k < 2; k++) {
            j -= x;
            x = (j + x) * 447 - (x & 0x382 ^ (x | j));
        }
        int p = h - (Integer.rotateLeft(j, seed & 31) ^ h - j);
        int q = p - Integer.rotateLeft(p, j & 31);
        // The masked rotation is always 0..3, so one of the four numbered cases runs.
        int sw = Integer.rotateLeft(j, seed & 31) & 3;
        switch (sw) {
            case 0:
                q ^= seed + x;
                break;
            case 1:
                q -= Integer.rotateRight(j, q & 31);
                break;
            case 2:
                q = (q ^ x) + (Integer.reverseBytes(j) ^ j);
                break;
            case 3:
                x = q * a - (x ^ Integer.highestOneBit(x));
                break;
            default:
                j -= a;
                break;
        }
        // kk = j + (j << (a & 31)).
        int kk = j + (j << (a & 31));
        // Reads as ((q + x) * 99 + (q << (x & 31))) ^ q.
        int res = (q + x) * 99 + (q << (x & 31)) ^ q;
        return res ^ Integer.rotateLeft(res * kk - (Integer.bitCount(kk) ^ x), 3) ^ x;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals t, or -1. There
     * is no early exit, so a later match replaces an earlier one.
     */
    public int findLastMatch(int[] a, int t) {
        int x = seed ^ t;
        int bits = Integer.bitCount(x);
        int k = 466939982;
        int r = bits ^ 0x1BD4F04E;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // -1 is returned when no element matches, including for a null or empty array.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = k ^ ((x | k) ^ x & 0x20D);
            // The ternary picks one of two ways to spread m into x, based on a signed comparison
            // with r.
            int mm = x ^ (x >= r ? (Integer.bitCount(x) ^ m) + (Integer.lowestOneBit(r) ^ r)
                    : Integer.rotateRight(m, r & 31));
            Integer.rotateLeft(mm, v & 31);
            for (int p = 0; p < 3; p++) {
                m -= Integer.reverseBytes(seed) ^ m;
            }
            int q = Integer.rotateRight(mm, r & 31) + (m + m) ^ m;
            // The element enters here; x is rebuilt from r and v.
            x = r ^ v;
            r -= q + q + (seed + r);
            k = q - (v + x);
            // Compares with t itself, so t acts both as the target and, through the seed, as the
            // start of x.
            if ((Integer.rotateLeft(k, 23) - r ^ x) == t) res = i;
        }
        return res;
    }

    /**
     * Produces up to 64 longs from n and the seed; n below 0 gives an empty list.
     */
    public List<Long> generateLongList(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int nn = Math.min(64, Math.max(0, n));
        int j = 466939814;
        for (int i = 0; i < nn; i++) {
            int[] fl = new int[2];
            // (x | x) is x, so q is x with the bits of 0x199 cleared.
            int q = (x | x) ^ x & 0x199;
            int qs = q & 31;
            // Wraps on overflow; x is rotated by q & 31.
            x += (x + 1) * 707 ^ Integer.rotateLeft(x, qs);
            int xs = x & 31;
            // fl gets two terms, which the loop below folds into j.
            fl[0] = x >>> xs;
            fl[1] = j * q;
            for (int p = 0; p < 2; p++) {
                j += (fl[p] + q) * 327;
            }
            int w = j ^ ((q | j) ^ q & 0x17C);
            int z = Integer.rotateRight(w, xs) - (w >>> qs);
            j = z - (q ^ seed);
            int r = q + (Integer.highestOneBit(seed) ^ q);
            // High 32 bits from the mix, low 32 bits from j.
            out.add((long) (Integer.rotateLeft(j, 8) - r ^ x) << 32 ^ j & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals t, or -1. Every
     * element is scanned.
     */
    public int findLastIndex(int[] a, int t) {
        int bits = Integer.bitCount(seed ^ t);
        int k = 466940352;
        int x2 = bits ^ 0x1BD4F1C0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int j = (x2 + v) * 225;
            // sel in 0..3 picks one of three updates; 2 and 3 share the last one.
            int sel = Integer.rotateRight(x2, x2 & 31) & 3;
            if (sel == 0) j = Integer.rotateRight(k, j & 31);
            else if (sel == 1) x2 -= (x2 + k) * 381 - (x2 - v);
            else k = (j | v) ^ j & 0xE6;
            x2 ^= Integer.lowestOneBit(k) ^ k;
            k += Integer.bitCount(v) ^ x2;
            // Signed test on a wrapping product.
            if (k * j >= 26) {
                int p = x2 * v;
                k = p - (j - p + (x2 - v));
            } else {
                j ^= x2 * j;
            }
            // A later match overwrites res, so the final index is the last match.
            if (((k >> (v & 31)) - (j + seed) ^ Integer.rotateLeft(k, 6) - x2) == t) res = i;
        }
        return res;
    }

    /**
     * Maps each of up to 32 inputs to one output int. state never changes, so links between
     * elements run through j and k.
     */
    public int[] transformArray(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int j = 466940005;
        int k = reversed ^ 0x1BD4F065;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The element enters m through state - v.
            int m = k ^ (state - v ^ (seed + j) * 243);
            for (int t = 0; t < 3; t++) {
                // Three rounds; with a fixed seed the condition depends only on j.
                if (j * seed >= 2) j -= (state >> (seed & 31)) - (m >> (state & 31));
                else m -= state * state - Integer.rotateLeft(state, m & 31);
            }
            int p = m ^ Integer.bitCount(state);
            j += Integer.reverseBytes(seed) ^ p ^ j >> (seed & 31);
            // Signed comparison of a wrapping product with state decides whether j gets a further
            // update.
            if (p * v < state) j += j * state - Integer.rotateLeft(p, v & 31);
            k = Integer.rotateRight(state, state & 31);
            // Reads as rotateLeft(j, 8) ^ state ^ k.
            out[i] = Integer.rotateLeft(j, 8) ^ state ^ k;
        }
        return out;
    }

    /**
     * Mixes one int with the seed into one int. The low two bits of a ^ x pick cases 0 and 1;
     * values 2 and 3 go to default.
     */
    public int mixFinal(int a) {
        int h = seed ^ a;
        int bits = Integer.bitCount(h);
        int x = 466940699;
        int k = bits ^ 0x1BD4F31B;
        Integer.reverse(a);
        // Two rounds; + binds before ^, giving x ^ highestOneBit(x) ^ (k + x).
        for (int i = 0; i < 2; i++) x = x ^ Integer.highestOneBit(x) ^ k + x;
        int p = h - (x ^ k);
        switch ((a ^ x) & 3) {
            case 0:
                k = (seed ^ x) - (x - p);
                break;
            case 1:
                x -= (p | x) ^ p & 0xC7;
                break;
            default:
                p ^= (k + p) * 933 + (p ^ k);
                break;
        }
        // r combines p's popcount with k and x.
        int r = Integer.bitCount(p) ^ k ^ x;
        // Rotates the sum by one bit, subtracts k and xors with p.
        return Integer.rotateLeft(r + ((r + k) * 5 - (k + k) * 437), 1) - k ^ p;
    }

    /**
     * Hashes up to 64 chars, last to first, into one int, starting from seedParam xored with seed.
     */
    public int hashWithSeed(String s, int seedParam) {
        int x = seedParam ^ seed;
        int bits = Integer.bitCount(x);
        int k = 466940309;
        int r = bits ^ 0x1BD4F195;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = x + (((k | x) ^ k & 0x14F) - (k + x));
            // Reads as t + (((c + k) * 525) ^ (r >> (t & 31))).
            int u = t + ((c + k) * 525 ^ r >> (t & 31));
            k += (u | u) ^ u & 0x2FD;
            x = u + (u - seed - ((r | k) ^ r & 0x77)) - Integer.rotateLeft(k, r & 31);
            for (int j = 0; j < 3; j++) {
                // Three rounds folding r and x into k.
                k ^= (r ^ k) + (x ^ r);
            }
        }
        // Reads as (rotateLeft(k, 24) + r) ^ x.
        return Integer.rotateLeft(k, 24) + r ^ x;
    }

}
