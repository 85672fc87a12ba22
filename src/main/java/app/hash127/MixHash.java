/*
 * Mixes strings, byte arrays, int arrays, int matrices, string maps and small counts into
 * deterministic outputs: printable strings, byte or int arrays, packed longs, histograms, split
 * pieces and bucket maps, all keyed by the public seed field. Each method builds its own local
 * state from seed, often reversed, byte-reversed or bit-counted and XORed with a fixed constant,
 * then walks a capped part of its input with wrapping int arithmetic. The result comes from that
 * state alone. Nothing carries over between calls and no method writes seed, so a result depends
 * only on the arguments and on seed at the time of the call. scrambleWithHelper also depends on
 * Scrambler.scrambleInt. Null strings, arrays and maps count as empty, and counts k are clamped to
 * 0–64.
 */
package app.hash127;

import hashing15.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines keyed by {@link #seed}. Inputs are capped (64 chars, 32 elements,
 * 16x16 matrices) before they are mixed.
 */
public final class MixHash {

    public final long salt;
    /**
     * Read at the start of every method and never written by any of them. It is public and not
     * final, so reassigning it between calls changes later results.
     */
    public int seed;

    /**
     * Gives both fields fixed starting values. seed can be replaced afterwards, and methods pick
     * up whatever value it holds when they run.
     */
    public MixHash() {
        this.salt = 364226714L;
        this.seed = 767910;
    }

    /**
     * Returns one character per input character, at most 64. The input is read from its last
     * character backwards, so output position i comes from input position len - 1 - i. For "abc",
     * the first output character is derived from 'c'.
     */
    public String mixText(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227172;
        int accB = reversed ^ 0x15B5AA64;
        // A null input takes the empty-string path, so the loop never runs and "" is returned.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ci = input.charAt(len - 1 - i);
            acc += (mix + ci) * 577;
            int shifted = mix ^ acc >> (accB & 31);
            // Because & binds tighter than ^, the test compares (accB | shifted) ^ (accB & 0x3a8)
            // against 27. The else branch only resets shifted from acc and the current char.
            if (((accB | shifted) ^ accB & 0x3a8) > 27) {
                accB = accB - seed + (acc << (shifted & 31));
                acc -= Integer.rotateLeft(accB, acc & 31) + (acc >>> (seed & 31));
            } else {
                shifted = acc ^ ci;
            }
            mix = shifted ^ seed + shifted + (Integer.highestOneBit(acc) ^ accB);
            accB ^= Integer.reverseBytes(ci) ^ acc ^ acc >>> (accB & 31);
            // The low 6 bits plus 32 always land in the printable range ' ' (32) to '_' (95). For
            // example, a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 21) ^ acc ^ accB) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns at most 32 bytes, one per input byte in forward order. A null array gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int seedOverride) {
        // seedOverride is folded in by XOR. An override of 0 leaves seed unchanged, and an
        // override equal to seed starts acc at 0.
        int acc = seedOverride ^ seed;
        int aux = 0x15B5AAE1 ^ Integer.bitCount(acc);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // aux advances by three multiply-and-square rounds per byte using only seed and its
            // previous value. It never reads x or acc, so its sequence depends only on seed and
            // the starting bit count.
            for (int cycles = 0; cycles < 3; cycles++) {
                int sq = aux * seed;
                aux = sq ^ sq * sq;
            }
            int mix = acc * aux ^ (aux ^ aux);
            // The input byte x enters only through acc += aux ^ x, on each of the three passes
            // where (mix + acc) * 339 differs from aux.
            for (int t = 0; t < 3; t++) {
                if ((mix + acc) * 339 != aux) {
                    acc += aux ^ x;
                } else {
                    mix -= (aux << (acc & 31)) - (aux - acc);
                }
            }
            int step = aux - aux - (mix + acc) * 583;
            int folded = step + (Integer.reverseBytes(seed) ^ step);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(folded - (seed + folded - ((aux | aux) ^ aux & 0x387)), 3) - aux ^ acc);
        }
        return out;
    }

    /**
     * Maps one int to another. The result depends on x and seed, with one branch chosen by whether
     * f ^ x equals the starting value of d.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int j = Integer.bitCount(y);
        int d = 364227551;
        int a = j ^ 0x15B5ABDF;
        int b = y ^ (j ^ Integer.rotateLeft(a, y & 31));
        int c = a - ((b | a) ^ b & 0x18a);
        int e = 0x15B5ABDF | c;
        int f = b - (e ^ 0x212);
        int g;
        // If this test fails, d keeps its starting value and g comes from c and e alone.
        if ((f ^ x) != 364227551) {
            d = 364227551 + (0x15B5ABDF ^ x ^ (f + c) * 547);
            g = c + (Integer.rotateLeft(c, c & 31) ^ (d ^ f));
        } else {
            g = c - (e ^ 0x1c1);
        }
        int s = seed;
        // XOR has the lowest precedence here, so the rotated term and the g-term are added first,
        // and the sum is XORed with f last.
        return Integer.rotateLeft(d - ((f >>> (x & 31)) + (f - s)), 16) + (g ^ ((g | s) ^ g & 0x3c4)) ^ f;
    }

    /**
     * Each output element is a running total. out[i] reflects elements 0..i, so changing one input
     * element changes that slot and every later one. The output length is the input length capped
     * at 32.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227636;
        int aux = reversed ^ 0x15B5AC34;
        int k = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[k];
        long acc64 = 0L;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            for (int t = 0; t < 3; t++) {
                mix += (acc | mix) ^ acc & 0x26e;
                aux ^= (mix | t) ^ mix & 0x3e3;
            }
            int x = aux + (mix >> (seed & 31));
            int y = x + ((Integer.reverse(x) ^ acc) - (acc + acc));
            int s = seed;
            mix += acc - s - (Integer.reverseBytes(s) ^ y);
            acc ^= y - acc;
            aux = (mix ^ v) - (mix ^ acc);
            // Packs two ints into one long: the high 32 bits are the mixed int and the low 32 bits
            // are mix, masked so it is not sign-extended. The result is subtracted from the
            // running acc64 with wraparound.
            acc64 -= (long) (Integer.rotateLeft(mix, 31) ^ acc ^ aux) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Produces k longs, with k clamped to 0..64. A negative k gives an empty list and k = 100
     * gives 64 entries. acc is seeded from the unclamped k, so k = 64 and k = 100 give lists of
     * the same length but with different contents.
     */
    public List<Long> expandToLongs(int k) {
        int acc = seed ^ k;
        int bits = Integer.bitCount(acc);
        int head = 364227612;
        int aux = bits ^ 0x15B5AC1C;
        List<Long> list = new ArrayList<>();
        int kk = Math.min(64, Math.max(0, k));
        for (int i = 0; i < kk; i++) {
            int x = aux + (aux + acc) * 527;
            int y = head + (Integer.highestOneBit(x) ^ x);
            head = y ^ (y ^ x);
            aux = x ^ Integer.rotateLeft(acc, x & 31) + (acc + x);
            // Three passes with t = 2, 1, 0. Each pass tests aux shifted by t, so the same aux can
            // take different branches on different passes.
            for (int t = 2; t >= 0; t--) {
                if (aux << (t & 31) > 23) {
                    aux ^= Integer.rotateLeft(head, i & 31);
                } else {
                    head = acc << (aux & 31);
                }
            }
            // The high half is the rotated head mixed with acc and aux, and the low half is head
            // as an unsigned 32-bit value.
            list.add((long) (Integer.rotateLeft(head, 21) ^ acc ^ aux) << 32 ^ head & 0xFFFFFFFFL);
        }
        return list;
    }

    public int scrambleWithHelper(int value) {
        // A new Scrambler is built on every call. Its result feeds every later step, so the output
        // depends on scrambleInt as well as on seed.
        int key = new Scrambler().scrambleInt(value);
        int acc = seed ^ key;
        int reversed = Integer.reverse(acc);
        int j = 364227607;
        int k = reversed ^ 0x15B5AC17;
        int low = acc ^ Integer.highestOneBit(acc);
        int mix = k ^ (seed + low) * 141 + (Integer.reverse(364227607) ^ k);
        // The branch compares signed ints. If it fails, j keeps its starting constant and only mix
        // is recomputed from low.
        if ((Integer.reverseBytes(key) ^ mix) > key) {
            int i = 0x15B5AC17 ^ (seed + low ^ (mix ^ key));
            j = i - ((Integer.lowestOneBit(i) ^ i) - (i << (i & 31)));
        } else {
            mix = (0x15B5AC17 | low) - Integer.rotateRight(low, seed & 31);
        }
        int rotated = Integer.rotateRight(mix, mix & 31);
        int s = seed;
        int folded = rotated + (low ^ s);
        // Additions bind tighter than ^, so both sides of the single ^ are computed as sums before
        // they are combined.
        return Integer.rotateLeft(j, 27) + folded ^ folded - key + ((s ^ folded) - (j >> (key & 31)));
    }

    /**
     * Finds the greatest common divisor of two inputs derived from a and b and XORs it with
     * seed-derived mixing terms.
     */
    public long euclidMix(int a, int b) {
        int seedLocal = a ^ b ^ seed;
        int k0 = Integer.reverse(seedLocal);
        int acc = 364227547;
        int i0 = k0 ^ 0x15B5ABDB;
        int v = seedLocal - (-1986760786 - seedLocal * i0);
        for (int j = 0; j < 3; j++) {
            acc = v - acc;
        }
        int k = acc ^ (Integer.rotateRight(acc, i0 & 31) ^ i0 * v);
        int w = i0 + ((v + k) * 375 - v * k);
        int mixSmall = k - w * w;
        int mixCross = (w | v) ^ v & 0x300 ^ mixSmall - seed;
        // Widening to long before Math.abs avoids int overflow, so a = Integer.MIN_VALUE becomes
        // 2147483648. Adding the low byte of v plus 1 makes uu at least 1, and vv likewise, which
        // keeps the first remainder step away from division by zero.
        long uu = Math.abs((long) a) + (v & 0xFF) + 1L;
        long vv = Math.abs((long) b) + (mixSmall & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // Standard Euclid steps. For uu = 12 and vv = 18, the pairs go (18, 12), (12, 6), (6,
            // 0), and the loop exits with t = 6.
            long t = uu;
            uu = vv;
            if (uu == 0L) {
                // t is a long and the right-hand int is sign-extended, so a negative mix term
                // flips all of the upper 32 bits of the gcd.
                return t ^ (v ^ Integer.rotateLeft(mixSmall, 30) ^ mixCross);
            }
            vv = t % uu;
        }
    }

    /**
     * Builds a running long per input element, capped at 32, in the same way as foldIntsToLongs.
     * Here state also feeds each later slot.
     */
    public long[] shiftIntsToLongs(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364226826;
        int aux = bits ^ 0x15B5A90A;
        int k = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[k];
        long state = 0L;
        for (int i = 0; i < k; i++) {
            int y = arr[i];
            int z = aux - (mix << (aux & 31));
            int idx = z * z & 3;
            if (idx == 0) {
                z = (mix + mix) * 623 + (acc >> (mix & 31));
            } else if (idx == 1) {
                mix -= (acc | acc) ^ acc & 0x382;
            } else if (idx == 2) {
                mix = mix & 0x381 ^ (y | mix);
            } else {
                z -= acc * acc;
            }
            int s = seed;
            // & binds tighter than ^, so acc & 0x3ae is taken first and then XORed with (acc | s)
            // and (z ^ s).
            aux = z - (acc & 0x3ae ^ (acc | s) ^ (z ^ s));
            acc = ((aux | mix) ^ aux & 0xac) - ((aux | s) ^ aux & 0xc8);
            mix = mix + (mix ^ aux) ^ Integer.reverseBytes(s);
            // Four passes with t = 3..0. Each pass either resets mix from acc or mixes t into aux,
            // depending on whether aux shifted by mix equals mix.
            for (int t = 3; t >= 0; t--) {
                if (aux >> (mix & 31) != mix) {
                    mix = acc - acc ^ Integer.rotateRight(acc, seed & 31);
                } else {
                    aux ^= aux + acc + (mix - t);
                }
            }
            // The high half is rotated mix plus aux, XOR acc. The low half is unsigned mix, and
            // the packed value is subtracted from the running state.
            state -= (long) (Integer.rotateLeft(mix, 15) + aux ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order. sd is XORed with seed, so sd = 0 hashes with
     * seed alone.
     */
    public int hashStringWithSeed(String s, int sd) {
        int acc = sd ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 364227457;
        int aux = reversed ^ 0x15B5AB81;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The bit count of acc (0..32) is XORed into state before the per-character
            // arithmetic.
            int b = Integer.bitCount(acc) ^ state;
            int sv = seed;
            int next = state + (b + sv) * 483;
            acc = b - (Integer.rotateLeft(next, sv & 31) - b * aux);
            state = next ^ (aux << (acc & 31)) - Integer.rotateRight(acc, aux & 31);

            // + binds tighter than &, so the branch is (acc + ch) & 3. This picks one of four
            // updates, and the current character affects which one runs.
            int branch = acc + ch & 3;
            if (branch == 0) {
                aux ^= seed + state;
            } else if (branch == 1) {
                aux += ((aux | aux) ^ aux & 0x19e) - (state + acc);
            } else if (branch == 2) {
                acc -= aux + ch;
            } else if (branch == 3) {
                aux -= (state | acc) ^ state & 0x392;
            } else {
                acc ^= acc ^ acc;
            }

            aux -= ((aux | state) ^ aux & 0x169) + Integer.rotateRight(aux, ch & 31);
            // Two rounds, so aux absorbs acc + state twice, and the second round sees the state
            // already raised by acc squared.
            for (int r = 0; r < 2; r++) {
                aux ^= acc + state;
                state += acc * acc;
            }
        }
        return Integer.rotateLeft(state, 29) - aux ^ acc;
    }

    /**
     * Maps one int to another through two fixed-length loops. The first loop adjusts tmp or state,
     * and the second adjusts state or z.
     */
    public int mixRotate(int x) {
        int state = seed ^ x;
        int reversed = Integer.reverse(state);
        int tmp = 364227499;
        int z = reversed ^ 0x15B5ABAB;

        for (int i = 0; i < 3; i++) {
            // The comparison uses the wrapped difference tmp - z, not the mathematical one.
            if (tmp - z < 14) {
                tmp -= Integer.lowestOneBit(x) ^ z;
            } else {
                state = Integer.rotateRight(tmp, tmp & 31);
            }
        }
        for (int k = 0; k < 4; k++) {
            // For k = 0 the test is always false. For k = 1..3 it is true only when tmp - k wraps
            // around, for example tmp = Integer.MIN_VALUE with k = 1 gives Integer.MAX_VALUE >
            // tmp. Otherwise z is stepped.
            if (tmp - k > tmp) {
                state += (state | tmp) ^ state & 0x332;
            } else {
                z = (z + state) * 389;
            }
        }

        int w = (state - (tmp * tmp - (state - z))) * z;
        return Integer.rotateLeft(w + z, 27) ^ w ^ z;
    }

    /**
     * Cuts up to 64 characters into consecutive pieces in input order. Each character is appended
     * before the cut test, so joining the pieces gives back the first 64 characters. Null input
     * gives an empty array.
     */
    public String[] splitOnBoundary(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 364227239;
        int aux = bits ^ 0x15B5AAA7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int accA = acc + ((acc + aux) * 927 ^ Integer.rotateRight(h, acc & 31));
            // The low two bits of accA ^ aux choose how mixed is computed. The chosen value only
            // affects acc through its bit count.
            int branch = (accA ^ aux) & 3;
            int mixed;

            if (branch == 0) {
                h = accA - accA;
                int t = seed * aux;
                mixed = t ^ h;
            } else if (branch == 1) {
                mixed = h - Integer.rotateRight(aux, h & 31);
            } else if (branch == 2) {
                int t = aux ^ ch;
                mixed = t ^ h;
            } else {
                mixed = Integer.rotateRight(accA, seed & 31) - (h & 0x190 ^ (h | aux));
            }

            acc = accA - (Integer.bitCount(mixed) ^ aux);
            int zero = acc - acc;
            h = zero - ((acc ^ zero) + (acc + acc) * 69) + (seed + aux) * 425;
            cur.append(ch);

            int mix = Integer.rotateLeft(h, 22) + aux ^ acc;
            // A piece ends after the current character when bits 1 and 2 of mix are both clear.
            // For "abcd" with a cut after 'b' and no other cut, the result is ["ab", "cd"].
            if ((mix & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial piece is kept, and cur is non-empty whenever it is added, so no piece
        // is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads up to 64 characters, read last to first, over 5 bins. Each character adds 1 to 4 to
     * one bin, so three characters add a total between 3 and 12.
     */
    public int[] histogram5(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364227020;
        int aux = bits ^ 0x15B5A9CC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = mix - (aux - acc);
            acc += seed * aux;
            int y = aux + ((Integer.reverseBytes(c) ^ acc) + (acc + aux));
            mix = x ^ Integer.rotateRight(x, c & 31);
            for (int t = 0; t < 2; t++) {
                int z = mix + (Integer.reverseBytes(c) ^ mix);
                mix = z - (z + t);
            }
            int sv = seed;
            aux = y + ((y + sv) * 873 - (Integer.reverse(sv) ^ mix));
            // The sign bit is masked off before % 5, because Java's % keeps the sign of the
            // dividend and a negative value would give a negative index.
            bins[((Integer.rotateLeft(mix, 11) + aux ^ acc) & 0x7FFFFFFF) % 5] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 keys under bucket keys made from the trimmed key plus a hex suffix from 0 to
     * 1f. A LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364226925;
        int aux = bits ^ 0x15B5A96D;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key hashes as 0, and String.hashCode is used otherwise.
            int h = (k == null) ? 0 : k.hashCode();

            int x = acc + ((aux | mix) ^ aux & 0x282);
            mix -= mix + x - Integer.rotateRight(aux, h & 31);
            acc = x + (seed * mix + (h + mix));

            for (int t = 0; t < 3; t++) {
                int u;
                // mix + mix is compared with wraparound. In the else branch aux is replaced
                // outright before u is XORed in.
                if (mix + mix < 3) {
                    u = ((mix | mix) ^ mix & 0x2fa) + Integer.rotateRight(acc, mix & 31);
                } else {
                    aux = Integer.rotateLeft(mix, seed & 31);
                    u = acc * acc;
                }
                aux ^= u;
            }

            if (aux - acc < acc) {
                int y = mix - (acc ^ acc);
                mix = y ^ (Integer.reverseBytes(y) ^ y) - (aux >>> (y & 31));
            } else {
                aux = aux + seed ^ mix - acc;
            }

            String key = keys[i];
            // The suffix is the mixed value masked to 0..31, in lowercase hex without padding. For
            // example, " ab " with masked value 17 becomes "ab11", and a null key with value 5
            // becomes "5".
            String bucketKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 29) - aux ^ acc) & 31);

            // A repeated bucket key increments its count, and the map keeps the position where
            // that key first appeared.
            Integer prev = counts.get(bucketKey);
            int v = (prev == null) ? 1 : (prev + 1);
            counts.put(bucketKey, v);
        }
        return counts;
    }

    /**
     * Same scheme as histogram5 but over 8 bins. Characters are read last to first, and each one
     * adds 1 to 4 to its bin.
     */
    public int[] histogram8(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364227003;
        int aux = bits ^ 0x15B5A9BB;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x;
            // The else branch leaves acc unchanged and derives x from mix and aux only, without
            // the current character.
            if ((Integer.bitCount(seed) ^ acc) <= mix) {
                acc += (seed + aux) * 571;
                x = mix + ((acc << (acc & 31)) + (c ^ acc));
            } else {
                x = mix + ((aux | acc) ^ aux & 5);
            }
            mix = x - acc * x;
            int y = acc & 0x7c ^ (acc | acc);
            // Branch values 2 and 3 both take the final branch, which replaces aux from mix.
            int branch = Integer.rotateLeft(mix, seed & 31) & 3;
            if (branch == 0) {
                y = Integer.rotateRight(aux, aux & 31);
            } else if (branch == 1) {
                y = y + y + ((y | y) ^ y & 0x28b);
            } else {
                aux = mix << (mix & 31);
            }
            aux = (aux ^ mix) + (aux - aux);
            acc = y - Integer.rotateLeft(mix, y & 31);
            // The sign bit is masked before % 8, which keeps the index in 0..7.
            bins[((Integer.rotateLeft(mix, 18) + aux ^ acc) & 0x7FFFFFFF) % 8] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits up to 64 characters in input order, cutting after a character when bit 2 of the gate
     * value is clear. Pieces are never empty and join back to the first 64 characters.
     */
    public String[] splitOnMask(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364226999;
        int aux = reversed ^ 0x15B5A9B7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = acc - (aux * c ^ (Integer.highestOneBit(acc) ^ acc));
            // Three rounds, each re-XORing the character into x before mixing in mix and aux.
            for (int t = 0; t < 3; t++) {
                int y = x ^ c;
                x = y ^ (mix >> (y & 31)) + (y ^ aux);
            }
            mix ^= aux - c ^ mix * c;
            acc = x + ((aux + aux) * 647 - aux * mix);

            cur.append(c);
            int gate = Integer.rotateLeft(mix, 10) - aux ^ acc;
            if ((gate & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fills up to 32 slots from the running mix, acc and aux state, then insertion-sorts them. asc
     * = true gives ascending order and false gives descending.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364226844;
        int aux = reversed ^ 0x15B5A91C;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = a[i];

            int sq = mix ^ mix * mix;
            int shift = acc & 31;
            mix = sq - (Integer.rotateRight(acc, shift) ^ aux << (sq & 31));
            // Only when the bit-reversed acc XOR mix equals acc is mix mixed again. Otherwise acc
            // absorbs two rotations by the same shift.
            if ((Integer.reverse(acc) ^ mix) == acc) {
                int y = mix ^ (acc + aux ^ Integer.rotateRight(aux, mix & 31));
                mix = y + Integer.rotateLeft(y, aux & 31);
            } else {
                acc ^= Integer.rotateRight(aux, shift) + Integer.rotateRight(acc, shift);
            }

            // The loop body runs exactly once with rest = 0, so acc * rest vanishes and mix
            // becomes acc << (acc & 31).
            int steps = 1;
            while (steps > 0) {
                int rest = steps - 1;
                Integer.rotateLeft(mix, seed & 31);
                mix = acc * rest ^ acc << (acc & 31);
                steps = rest;
            }
            aux -= mix ^ mix;
            out[i] = Integer.rotateLeft(mix, 8) ^ acc ^ aux;
        }

        // Insertion sort. Strict comparisons leave equal values in their generated order. For
        // example, [3, 1, 2] becomes [1, 2, 3] when asc is true and [3, 2, 1] when it is false.
        int cur = 1;
        while (cur < n) {
            int key = out[cur];
            int j = cur - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
            cur = cur + 1;
        }
        return out;
    }

    /**
     * Returns a printable string of up to 64 characters. Input is read last to first, and output
     * characters fall in ' ' to '_'.
     */
    public String hashToText(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364226861;
        int aux = reversed ^ 0x15B5A92D;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            // This matches only when the rotated aux equals the character code exactly. That
            // branch advances mix and aux, and the other path works on acc.
            if (Integer.rotateRight(aux, mix & 31) == c) {
                mix += mix >>> (seed & 31);
                aux -= Integer.rotateRight(aux, acc & 31);
            } else {
                acc += acc ^ acc;
            }

            acc -= acc >>> (mix & 31);
            int x = aux ^ mix * acc;

            // Two rounds, each subtracting a shifted and masked term from mix and adding a
            // seed-plus-mix product into x.
            for (int t = 0; t < 2; t++) {
                mix -= (mix >> (mix & 31)) + ((mix | c) ^ mix & 0x54);
                x += (seed + mix) * 717;
            }

            aux = (x ^ Integer.bitCount(mix)) - c * mix;
            sb.append((char) (((Integer.rotateLeft(mix, 29) + aux ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 keys under bucket keys made from the trimmed key plus a 0..1f hex suffix.
     * Only acc and aux carry between keys.
     */
    public Map<String, Integer> countKeysByHash(String[] keys) {
        int acc = seed;
        Integer.reverse(acc);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int aux = 364227603;
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            acc += acc + acc - (acc >> (acc & 31));
            int x = (acc + acc) * 355;
            int y = aux - Integer.rotateRight(x, h & 31);
            // Branch values 2 and 3 both fall to the last case, which lowers y by the rotated acc.
            int branch = (x ^ y) & 3;
            if (branch == 0) {
                acc = acc ^ x ^ h * x;
            } else if (branch == 1) {
                x -= seed * acc - x * y;
            } else {
                y -= Integer.rotateLeft(acc, seed & 31);
            }
            aux = y + (x - acc);

            String kk = keys[i];
            String bucketKey = (kk == null ? "" : kk.trim())
                    + Integer.toHexString((Integer.rotateLeft(aux, 25) ^ acc ^ x) & 31);

            Integer prev = map.get(bucketKey);
            int v = (prev == null) ? 1 : (prev + 1);
            map.put(bucketKey, v);
        }
        return map;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into one packed long. Rows may have different
     * lengths, and null rows are skipped. A null or empty matrix packs the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227392;
        int aux = reversed ^ 0x15B5AB40;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its own capped width, so the 16-column cap
                // keeps the first 16 entries, taken in reverse.
                int x = matrix[i][cols - 1 - j];
                aux -= (acc + aux) * 435 + (acc ^ Integer.reverse(aux));
                int y = (Integer.reverse(x) ^ aux) - (mix - aux);
                int z = mix ^ Integer.rotateRight(y, seed & 31) + ((mix | y) ^ mix & 0x2f0);
                // Four rounds, each adding aux itself, so aux grows from its own value as well as
                // from z and y.
                for (int t = 0; t < 4; t++) {
                    aux ^= aux + z + ((seed | y) ^ y & 0x303);
                }
                mix = z + ((Integer.lowestOneBit(x) ^ aux) + (z - aux));
                acc = y + ((x | y) ^ y & 0x1e9 ^ aux >>> (seed & 31));
            }
        }
        // High half: rotated mix minus aux, XOR acc. Low half: mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 30) - aux ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Same traversal as hashMatrix, with at most 16 by 16 entries, null rows skipped and each row
     * read right to left, but with different mixing and branch tests.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 364227432;
        int aux = reversed ^ 0x15B5AB68;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                int s = seed;
                int y = mix ^ aux - x - ((acc | s) ^ acc & 0x397);
                // & binds tighter than ^, so the test is (y | s) ^ (y & 0x2bd), compared as signed
                // ints with aux.
                if (((y | s) ^ y & 0x2bd) < aux) {
                    aux = aux - (Integer.rotateRight(y, y & 31) - (aux - aux)) - (y + acc) * 561;
                } else {
                    y ^= acc >>> (y & 31);
                }
                // A single pass. It either mixes y into aux or lowers y, depending on an exact
                // equality.
                for (int t = 0; t < 1; t++) {
                    if (((aux | acc) ^ aux & 0x4a) == y) {
                        aux ^= y * acc - (aux ^ x);
                    } else {
                        y -= Integer.rotateRight(y, aux & 31) + (Integer.reverseBytes(seed) ^ acc);
                    }
                }
                mix = y + ((Integer.lowestOneBit(x) ^ acc) - ((aux | aux) ^ aux & 0x395));
                aux += x + mix;
            }
        }
        return (long) (Integer.rotateLeft(mix, 15) ^ acc ^ aux) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns at most 32 bytes in forward order. seedOverride is XORed with seed, as in mixBytes.
     */
    public byte[] mixBytesAlt(byte[] data, int seedOverride) {
        int acc = seedOverride ^ seed;
        int bits = Integer.bitCount(acc);
        int aux = 364226789;
        int mix = bits ^ 0x15B5A8E5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];

            int k = acc + mix;
            // * binds tighter than &, so the branch is the low two bits of k * 371.
            int r = k * 371 & 3;
            if (r == 0) {
                acc += (acc + aux) * 579 ^ seed * acc;
            } else if (r == 1) {
                aux -= x + acc ^ ((acc | mix) ^ acc & 0x2df);
            } else if (r == 2) {
                mix -= Integer.reverse(x) ^ aux ^ k;
            } else if (r == 3) {
                aux = aux & 0x216 ^ (aux | aux);
            } else {
                acc ^= (aux + x) * 137 + Integer.rotateRight(aux, x & 31);
            }

            int s = seed;
            // + binds tighter than <<, so acc + mix + s is summed first and then shifted, before s
            // * aux is subtracted.
            acc = (acc + (mix + s) << (aux & 31)) - s * aux;

            for (int steps = 3; steps >= 0; steps--) {
                // For steps = 0 this is always true. For steps 1..3 it is true only when aux +
                // steps wraps past Integer.MAX_VALUE, so acc gets at least one addition per byte.
                if (aux + steps <= aux) {
                    acc += (aux + aux) * 781;
                }
            }
            mix = seed + aux;

            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(aux, 7) - mix ^ acc);
        }
        return out;
    }

    /**
     * Combines two ints. acc starts from a ^ b, which is symmetric, but the last branch rotates by
     * a & 31, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int aux = 364226972 >>> ((Integer.bitCount(acc) ^ 0x15B5A99C) & 31);
        int d = 364226972 - (364226972 + acc) * 173;
        int t = aux - ((seed + acc) * 55 ^ (acc ^ aux));
        int u = t + Integer.rotateLeft(acc, t & 31);
        // The low two bits of acc rotated by u choose one of four updates, each to d or u.
        int branch = Integer.rotateRight(acc, u & 31) & 3;
        if (branch == 0) d = u ^ Integer.reverseBytes(d);
        else if (branch == 1) d = u * acc;
        else if (branch == 2) u = u >>> (d & 31) ^ (Integer.reverseBytes(d) ^ acc);
        else d ^= Integer.rotateRight(acc, a & 31);

        // Four rounds, each adding acc * seed to u and folding it back with seed.
        for (int r = 0; r < 4; r++) {
            int s = seed;
            int v = u + acc * s;
            u = v ^ s + v;
        }

        int w = acc + (Integer.rotateRight(d, acc & 31) + seed * d);
        return Integer.rotateLeft(d, 9) - u ^ w;
    }

    /**
     * Folds up to 32 elements, taken last to first, into one packed long. A null or empty array
     * packs the starting state.
     */
    public long mixLongArray(long[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227539;
        int aux = reversed ^ 0x15B5ABD3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            int t1 = aux >>> (mix & 31);
            int x = acc ^ t1 - t1;
            mix ^= Integer.lowestOneBit(aux) ^ aux;
            Integer.highestOneBit(seed);

            for (int t = 0; t < 3; t++) {
                mix -= Integer.rotateLeft(x, seed & 31) - (mix - seed);
            }

            // Signed comparison of rotated mix against aux. One side tweaks mix, and the other
            // adds a term built from aux to aux.
            if (Integer.rotateLeft(mix, aux & 31) < aux) {
                mix ^= (mix | aux) ^ mix & 0x101;
            } else {
                aux += (mix ^ mix) + (Integer.lowestOneBit(1) ^ aux);
            }
            acc = x ^ (aux - seed ^ (x + aux) * 447);
        }
        // The high half is rotated mix plus aux, XOR acc, and the low half is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 12) + aux ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Produces k longs, with k clamped to 0..64, like expandToLongs, but acc, head and aux are
     * seeded differently and each step folds in four derived parts.
     */
    public List<Long> expandSeedToLongs(int k) {
        int acc = seed ^ k;
        int reversed = Integer.reverseBytes(acc);
        int head = 364227202;
        int aux = reversed ^ 0x15B5AA82;
        List<Long> list = new ArrayList<>();
        int kk = Math.min(64, Math.max(0, k));
        for (int i = 0; i < kk; i++) {
            int[] parts = new int[4];
            // The countdown kk - 1 - i is mixed in, so the same seed with a different clamped k
            // gives different steps.
            aux ^= (kk - 1 - i ^ aux) - (seed ^ aux);
            parts[0] = (acc + aux) * 379;
            parts[1] = Integer.rotateRight(aux, aux & 31);
            parts[2] = Integer.reverse(aux) ^ aux;
            parts[3] = acc + head;
            // The parts are folded into aux in order 0..3. Parts 1 and 2 were computed from aux
            // before this loop began, so later folds use stale copies.
            for (int j = 0; j < 4; j++) {
                int p = parts[j];
                aux = aux * p ^ (aux ^ p);
            }
            head = head + (head - head ^ head >> (acc & 31)) + (aux * acc - ((aux | acc) ^ aux & 0xff));
            // The high half is rotated head minus aux, XOR acc, and the low half is head as
            // unsigned.
            list.add((long) (Integer.rotateLeft(head, 6) - aux ^ acc) << 32 ^ head & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Counts up to 32 keys under trimmed key plus hex suffix 0..1f, using a third mixing scheme.
     */
    public Map<String, Integer> countKeysByHash2(String[] keys) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227415;
        int aux = reversed ^ 0x15B5AB57;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            int shift = acc & 31;
            int x = aux - (Integer.rotateLeft(aux, shift) - ((aux | acc) ^ aux & 0x250));
            mix = mix - (((acc | x) ^ acc & 0x1d4) + (mix + mix)) + (x >>> (h & 31) ^ Integer.rotateLeft(x, seed & 31));
            // Removing the highest set bit leaves 23 only when acc is 23 plus exactly one higher
            // bit. For example, 55 (32 + 23) passes, but 23 itself fails because its top bit is
            // 16.
            if ((Integer.highestOneBit(acc) ^ acc) == 23) {
                acc += acc * mix - (h + x);
                mix ^= Integer.bitCount(x) ^ acc;
            } else {
                x -= (mix >>> shift) - (acc + x) * 255;
            }
            aux = x - ((x >> (acc & 31)) - Integer.rotateLeft(acc, x & 31));

            String kk = keys[i];
            String bucketKey = (kk == null ? "" : kk.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 7) ^ acc ^ aux) & 31);

            Integer prev = map.get(bucketKey);
            int v = (prev == null) ? 1 : (prev + 1);
            map.put(bucketKey, v);
        }
        return map;
    }

    /**
     * Straight-line mix of one int. The left-shift amount comes from the byte-reversed v, so it
     * varies with the input.
     */
    public int mixSeedInt(int value) {
        int v = value ^ seed;
        int a = v + (v << ((Integer.reverseBytes(v) ^ 0x15B5AA63) & 31));
        int b = 364227171 + (seed + a);
        int c = Integer.reverseBytes(b) ^ b ^ (Integer.highestOneBit(1) ^ a);
        // + binds tighter than ^, so the result is a ^ (rotated b + c).
        return a ^ Integer.rotateLeft(b, 23) + c;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 13 bins, adding 1 to 4 per character.
     */
    public int[] histogram13(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227288;
        int aux = reversed ^ 0x15B5AAD8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = mix ^ aux + c;
            int sv = seed;
            int y = aux ^ ((aux | sv) ^ aux & 0x1fd) + (aux + x);

            // The special branch runs only when seed + y is exactly 10, with wraparound.
            if (sv + y == 10) {
                x = (x | y) ^ y & 0x156;
                aux = y + (x << (x & 31));
            } else {
                aux = y - (Integer.reverse(x) ^ acc);
            }

            int z = acc ^ (aux + x) * 495;
            acc = z - (seed + z) * 693;
            mix = x - (Integer.rotateRight(x, c & 31) + (aux - x));

            // The sign bit is cleared before % 13, which keeps the index in 0..12.
            bins[((Integer.rotateLeft(mix, 28) ^ acc ^ aux) & 0x7FFFFFFF) % 13] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values, taken last to first, into 11 buckets keyed 0..10. A LinkedHashMap
     * orders the buckets by first use.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] data) {
        int acc = seed;
        int aux = 0x15B5A97C ^ Integer.bitCount(acc);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            int x = acc + aux;
            int y = aux ^ (x ^ x);
            int z;
            int j = 4;
            do {
                int w = Integer.highestOneBit(y) ^ y;
                int u = seed ^ w;
                z = Integer.rotateLeft(w, acc & 31) ^ u;
            } while (--j > 0);
            // Two rounds with r = 1, 0. Each subtracts seed + y from z and rebuilds acc from z
            // rotated by r.
            for (int r = 1; r >= 0; r--) {
                z -= seed + y;
                acc = Integer.rotateLeft(z, r & 31) - Integer.rotateRight(y, acc & 31);
            }
            // + and - bind tighter than ^, so aux = (y + v) ^ (acc - y).
            aux = y + v ^ acc - y;
            acc -= v;

            int bucket = (Integer.rotateLeft(z, 18) ^ acc ^ aux);
            bucket = (bucket & 0x7FFFFFFF) % 11;

            List<Integer> bucket_list = map.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<>();
                map.put(bucket, bucket_list);
            }
            // Each list holds v ^ aux using that step's aux, not the raw element. Within a bucket,
            // elements keep processing order, which is reverse input order.
            bucket_list.add(v ^ aux);
        }
        return map;
    }

    /**
     * Groups up to 32 values in forward order into 8 buckets keyed 0..7, using LinkedHashMap order
     * and storing v ^ aux.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227455;
        int aux = reversed ^ 0x15B5AB7F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];

            // + binds tighter than &, so the branch is (seed + mix) & 3.
            int r = seed + mix & 3;
            if (r == 0) {
                acc = mix + aux;
            } else if (r == 1) {
                aux = mix ^ acc;
            } else if (r == 2) {
                aux -= aux >>> (v & 31);
            } else if (r == 3) {
                acc = Integer.highestOneBit(v) ^ mix;
            } else {
                aux += (Integer.highestOneBit(acc) ^ aux) + (aux + acc);
            }

            acc += aux * mix - (Integer.lowestOneBit(v) ^ mix);
            aux -= mix >> (acc & 31);
            for (int t = 0; t < 1; t++) {
                int sv = seed;
                // True only when acc ^ seed is at most 1, which includes every negative value.
                if ((acc ^ sv) <= 1) {
                    aux += (sv + aux) * 493 + Integer.rotateLeft(acc, acc & 31);
                } else {
                    acc ^= sv * acc;
                }
            }
            mix ^= aux + v;

            int bucket = Integer.rotateLeft(mix, 5);
            bucket = (bucket ^ acc ^ aux);
            bucket = (bucket & 0x7FFFFFFF) % 8;

            List<Integer> bucket_list = map.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<>();
                map.put(bucket, bucket_list);
            }
            bucket_list.add(v ^ aux);
        }
        return map;
    }

    /**
     * Hashes up to 64 characters read last to first. sd is XORed with seed, so sd = 0 uses seed
     * alone.
     */
    public int hashWithSeedLoop(String s, int sd) {
        int acc = sd ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 364227644;
        int aux = reversed ^ 0x15B5AC3C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int x;
            int sv;
            int j = 2;
            do {
                x = (state + state) * 367 - (state + c);
                sv = seed;
            } while (--j > 0);

            acc = x - (state >>> (sv & 31) ^ state + x);
            int y = state + (acc ^ sv);
            aux = acc - y;
            int z = y - aux * y;

            // Shift binds tighter than &, so the branch is (acc >>> (acc & 31)) & 3.
            int branch = acc >>> (acc & 31) & 3;
            if (branch == 0) {
                z ^= aux * sv;
            } else if (branch == 1) {
                aux ^= (aux | aux) ^ aux & 0x37b;
            } else if (branch == 2) {
                acc += z - aux;
            } else if (branch == 3) {
                z ^= (c | acc) ^ acc & 0x162 ^ aux >> (aux & 31);
            } else {
                aux = z - aux;
            }

            // state carries to the next character and is the main input to the next x.
            state = z + (Integer.reverseBytes(sv) ^ aux);
        }
        return Integer.rotateLeft(state, 7) ^ acc ^ aux;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 10 bins, adding 1 to 4 per character.
     */
    public int[] histogram10(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 364227259;
        int aux = reversed ^ 0x15B5AABB;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            mix += mix - aux;
            int x = acc & 0x4e ^ (acc | aux) ^ seed * aux;
            // Three rounds. Each adds aux * x into x and mixes it with the character into mix.
            for (int t = 0; t < 3; t++) {
                int k = aux * x;
                mix ^= k - (x - c);
                x += k;
            }
            int y = x - (mix >> (x & 31));

            // The loop runs once with rest = 0. The test reduces to aux > 14, which picks a
            // rotate-subtract or a multiply step for y.
            int steps = 1;
            while (steps > 0) {
                int rest = steps - 1;
                if ((aux ^ rest) > 14) {
                    y -= Integer.rotateRight(y, mix & 31);
                } else {
                    y = (y + mix) * 231;
                }
                steps = rest;
            }
            acc = y - c * aux;

            // The sign bit is cleared before % 10, which keeps the index in 0..9.
            bins[((Integer.rotateLeft(mix, 7) ^ acc ^ aux) & 0x7FFFFFFF) % 10] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits up to 64 characters read last to first, so both the pieces and the characters inside
     * them come out reversed. For "abcd" with a cut after 'c', the result is ["dc", "ba"]. Null
     * input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 364227701;
        int h = reversed ^ 0x15B5AC75;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int u = acc << (acc & 31);
            int jc = 4;
            // Four passes with jc = 4..1. The test adds acc and u with wraparound and compares the
            // sum with the pass number.
            do {
                if (acc + u < jc) {
                    acc -= Integer.bitCount(acc) ^ u ^ ((acc | u) ^ acc & 0x7d);
                } else {
                    acc += acc * jc;
                }
            } while (--jc > 0);

            int sv = seed;
            acc = h + sv + h * u + (u + u + (u + c));
            if (h - h > c) {
                acc = acc - ((acc | h) ^ acc & 0x192) - ((h ^ h) - (u + h));
            } else {
                u += h - sv - (u ^ sv);
            }
            int w = h + (sv ^ acc);
            h = w - (w >>> (c & 31));

            cur.append(c);
            int mix = Integer.rotateLeft(acc, 4) + h ^ u;
            // A piece ends when bits 1 and 2 of mix are both clear. The trailing piece is added
            // only if non-empty.
            if ((mix & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Like euclidMix, this takes the gcd of two offset positive longs and XORs it with mixing
     * terms, but the starting branch depends on a.
     */
    public long gcdMixPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int k = Integer.reverse(acc);
        int d = 364227414;
        int aux = k ^ 0x15B5AB56;

        // * binds tighter than &, and the operands are only a and fixed numbers, so this branch
        // choice never depends on seed or b.
        int m = (364227414 + a) * 831 & 3;
        if (m == 0) {
            d = aux ^ Integer.reverseBytes(seed);
        } else if (m == 1) {
            acc = (aux ^ a) + k;
        } else {
            // Here m is 2 or 3, and the ternary picks which term is subtracted from the constant.
            d = 364227414 - (m != 2 ? Integer.highestOneBit(364227414) ^ 0x15B5AB56 : 0x15B5AB56 ^ acc);
        }

        int w = aux + (aux + a - (Integer.lowestOneBit(seed) ^ d));
        int h = acc + ((d + acc) * 637 + (w + acc) * 801);
        int g = w + ((d >>> (d & 31)) - (h >> (seed & 31)));

        // Math.abs on the widened long avoids overflow at Integer.MIN_VALUE, and the +1 keeps both
        // values at least 1.
        long na = Math.abs((long) a) + (h & 0xFF) + 1L;
        long nb = Math.abs((long) b) + (d & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // Same Euclid loop as in euclidMix. It exits once the remainder is 0, with t holding
            // the gcd.
            long t = na;
            na = nb;
            if (na == 0L) {
                return t ^ (h ^ Integer.rotateLeft(d, 6) ^ g);
            }
            nb = t % na;
        }
    }

    /**
     * Scans at most 32 elements and returns the last index i where the mixed state equals target.
     * It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364226865;
        int aux = reversed ^ 0x15B5A931;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sv = seed;
            mix += mix * sv;
            aux += aux * x - mix * sv;
            // * binds tighter than &, so the branch is the low two bits of seed * aux.
            int branch = sv * aux & 3;
            int y;
            if (branch == 0) {
                y = (acc + acc) * 945;
            } else if (branch == 1) {
                y = acc ^ (Integer.reverseBytes(acc) ^ mix);
            } else {
                int z = mix + mix;
                y = acc - (z ^ z * 403);
            }
            acc = y + (aux - x);

            // idx is overwritten on each later hit, which is why the last match wins.
            if ((Integer.rotateLeft(mix, 16) ^ acc ^ aux) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one mixed int per input element, up to 32, in forward order.
     */
    public int[] mixArray(int[] in) {
        int acc = seed;
        int aux = Integer.bitCount(acc) ^ 0x15B5A98C;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];

            int y = aux >> (aux & 31);
            int z = y ^ y * 364226956 + (y - y);
            int sv = seed;
            int w = acc - x ^ z - sv;
            acc = z + sv - (w & 0x12 ^ (w | x));
            // The subtraction binds tighter than ^, so aux = constant ^ x ^ (364226956 - acc).
            aux = 0x15B5A98C ^ x ^ 364226956 - acc;
            Integer.rotateRight(acc, acc & 31);
            Integer.rotateLeft(acc, seed & 31);

            // Three rounds, each adding aux squared plus aux XOR a constant.
            for (int t = 0; t < 3; t++) {
                aux += aux * aux + (0x15B5A98C ^ aux);
            }

            out[i] = Integer.rotateLeft(364226956, 20) ^ acc ^ aux;
        }
        return out;
    }

    /**
     * Copies every entry, with no cap, in m's iteration order. Each new key is prefix + key + hex
     * hash, and the value is passed through String.valueOf. Null keys and values become "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364227147;
        int aux = bits ^ 0x15B5AA4B;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String k = String.valueOf(e.getKey());

            acc ^= aux >>> (mix & 31);
            aux = aux - (Integer.reverseBytes(acc) ^ acc) ^ ((seed | mix) ^ mix & 0x128 ^ (mix + mix) * 543);
            int x = mix ^ Integer.rotateRight(mix, acc & 31);
            int sv = seed;
            int y = x ^ acc + sv - (Integer.lowestOneBit(sv) ^ aux);
            mix = y ^ (Integer.highestOneBit(y) ^ acc);

            int hash = Integer.rotateLeft(mix, 10) + aux ^ acc;
            String hex = Integer.toHexString(hash);
            // The hex suffix is lowercase and unpadded, 1 to 8 characters. For prefix "p", key "k"
            // and hash 255, the key is "pkff". A repeated generated key overwrites the earlier
            // value.
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters in forward order over 9 bins, adding 1 to 4 per character.
     */
    public int[] histogram9(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364227563;
        int aux = bits ^ 0x15B5ABEB;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix += ((aux | aux) ^ aux & 0xdf) + (mix + acc) * 279;
            int sv = seed;
            // - binds tighter than &, so the branch is (aux - seed) & 3.
            int st = aux - sv & 3;

            if (st == 0) {
                aux = acc >>> (sv & 31);
            } else if (st == 1) {
                acc += (mix + c) * 991 - ((sv | aux) ^ aux & 0x80);
            } else if (st == 2) {
                mix ^= acc * mix - (aux >>> (mix & 31));
            } else {
                aux = mix - c;
            }

            // Two rounds with j = 1, 0. The second round rotates aux by 0.
            for (int j = 1; j >= 0; j--) {
                mix += (aux | mix) ^ aux & 0x2b;
                acc += (Integer.reverseBytes(acc) ^ mix) - Integer.rotateRight(aux, j & 31);
            }

            aux += (c | aux) ^ aux & 0x100 ^ ((seed | acc) ^ acc & 0x1c4);
            acc = (acc | aux) ^ aux & 0x158;

            int bin = Integer.rotateLeft(mix, 31) - aux ^ acc;
            // The sign bit is cleared before % 9, which keeps the index in 0..8.
            bins[(bin & 0x7FFFFFFF) % 9] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns at most 32 bytes in forward order. seedOverride is XORed with seed. Four mixing
     * rounds run before each input byte is read.
     */
    public byte[] mixBytesBlock(byte[] data, int seedOverride) {
        int acc = seedOverride ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int aux = 364227487;
        int mix = reversed ^ 0x15B5AB9F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];

            for (int t = 0; t < 4; t++) {
                aux = Integer.rotateRight(acc, aux & 31) + (mix << (acc & 31));
                mix ^= acc ^ aux;
            }

            int y = mix + (mix + aux) * 423;
            int z;
            // The unsigned shift of acc is compared with aux as signed ints. Only the first branch
            // mixes x in through y; the second uses x as a shift amount.
            if (acc >>> (acc & 31) < aux) {
                y += ((acc | y) ^ acc & 0x239) + (y - seed);
                z = acc ^ ((y | x) ^ y & 0xd8) + (aux - x);
            } else {
                z = acc + (aux >> (x & 31));
            }
            acc = z - (((aux | aux) ^ aux & 0x2b9) + z * y);
            int w = acc + y;
            mix = (y ^ Integer.reverse(aux)) + w;

            // The cast keeps the low 8 bits of the rotated aux XOR acc XOR mix.
            out[i] = (byte) (Integer.rotateLeft(aux, 16) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, into buckets 0..3. A TreeMap returns the
     * buckets in ascending key order, and each stores v ^ aux.
     */
    public Map<Integer, List<Integer>> groupBucketsSorted(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227294;
        int aux = reversed ^ 0x15B5AADE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> sorted = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            aux += aux * mix + ((aux | v) ^ aux & 0x3db);
            mix += Integer.reverseBytes(mix) ^ mix;
            int x = acc + (mix + mix ^ mix + v);

            // Four rounds with t = 3..0. Each lowers x by its own bit reversal and aux, then steps
            // aux with t.
            for (int t = 3; t >= 0; t--) {
                x -= (Integer.reverse(x) ^ x) + (aux ^ x);
                aux ^= (aux + t) * 797;
            }

            acc = x ^ aux * mix + Integer.rotateLeft(aux, v & 31);

            int bucket = (Integer.rotateLeft(mix, 23) ^ acc ^ aux);
            bucket = (bucket & 0x7FFFFFFF) % 4;

            List<Integer> lst = sorted.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                sorted.put(bucket, lst);
            }
            lst.add(v ^ aux);
        }
        return sorted;
    }

    /**
     * Returns up to 64 printable characters from ' ' to '_'. Input is read last to first.
     */
    public String mixTextAlt(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364226952;
        int aux = bits ^ 0x15B5A988;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            aux ^= (aux ^ acc) + (mix ^ acc);
            // - binds tighter than &, so the branch is (acc - mix) & 3.
            int branch = acc - mix & 3;

            if (branch == 0) {
                acc ^= acc - aux;
            } else if (branch == 1) {
                acc -= aux * mix;
            } else if (branch == 2) {
                // acc is shifted right by its own low five bits. Small positive values can drop to
                // 0 here.
                acc >>>= acc & 31;
            } else {
                mix ^= (mix + mix) * 517 - (aux - aux);
            }

            Integer.rotateLeft(acc, mix & 31);
            for (int t = 0; t < 4; t++) {
                mix = (Integer.bitCount(mix) ^ mix) - (mix ^ aux);
                Integer.rotateRight(aux, seed & 31);
            }
            // acc is rebuilt from aux and mix here, so the value from the branch above reaches the
            // output only through its earlier effect on aux.
            acc = (aux << (mix & 31)) + (Integer.bitCount(seed) ^ mix);
            mix += c * aux + (mix >>> (aux & 31));

            sb.append((char) (((Integer.rotateLeft(mix, 30) ^ acc ^ aux) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry in iteration order under prefix + key + hex hash, like prefixMapKeys,
     * with a different hash. Null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> m, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 364226868;
        int aux = bits ^ 0x15B5A934;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hash is taken from the string form, so a null key hashes the text "null".
            int h = k.hashCode();

            int shift = mix & 31;
            Integer.rotateRight(aux - (acc * aux - (acc ^ aux)), shift);
            for (int t = 0; t < 2; t++) {}
            acc = Integer.rotateLeft(mix, shift) ^ (seed ^ mix);
            Integer.reverse(h);

            int branch2 = mix * acc;
            // The first branch runs only when mix * acc - seed equals acc exactly, with
            // wraparound.
            if (branch2 - seed == acc) {
                aux = branch2 - (mix + acc);
                mix ^= (acc + acc) * 419;
            } else {
                aux = branch2 - Integer.rotateLeft(mix, h & 31);
            }

            int hash = Integer.rotateLeft(mix, 21) + aux ^ acc;
            String hex = Integer.toHexString(hash);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, into buckets 0..14. A TreeMap gives ascending
     * bucket order, and each stores v ^ aux.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227631;
        int aux = reversed ^ 0x15B5AC2F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            mix -= (acc + v) * 171 ^ acc >> (mix & 31);
            int y = aux + (mix * acc + Integer.rotateRight(acc, v & 31));

            int t = 4;
            // Four passes with t = 4..1. Each either masks y or mixes t into acc, depending on a
            // signed comparison.
            do {
                if ((mix ^ y) > acc) {
                    y ^= (acc | acc) ^ acc & 0x1d7;
                } else {
                    acc ^= (seed ^ acc) - acc * t;
                }
            } while (--t > 0);

            for (int t2 = 0; t2 < 3; t2++) {
                // mix * y is compared with wraparound, so a large product can wrap negative and
                // take the first branch.
                if (mix * y < 11) {
                    y += acc - mix;
                } else {
                    y ^= mix + acc + ((y | mix) ^ y & 0x183);
                }
            }

            aux = y - (Integer.bitCount(v) ^ y);
            acc -= (Integer.bitCount(aux) ^ mix) - (acc + aux);

            int bucket = (Integer.rotateLeft(mix, 10) ^ acc ^ aux);
            bucket = (bucket & 0x7FFFFFFF) % 15;

            List<Integer> bucket_list = map.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<>();
                map.put(bucket, bucket_list);
            }
            bucket_list.add(v ^ aux);
        }
        return map;
    }

    /**
     * Straight-line mix of one int into another, followed by two fixed loops over c and f.
     */
    public int mixIntAlt(int x) {
        int y = seed ^ x;
        int term = 0x15B5AB82 ^ Integer.reverse(y);
        int s = seed;
        int c = y ^ term >>> (s & 31);
        int d = x * term;
        int e = term - (d - d);
        int f = e + s * e;
        int g = d ^ Integer.highestOneBit(d);
        Integer.rotateRight(c, f & 31);
        Integer.reverse(f);

        // Both rounds add the same g + 3f, so in total c gains 2g + 6f.
        for (int j = 0; j < 2; j++) {
            c += g + f + (f + f);
        }

        // c, g and seed do not change inside this loop, so every one of the four passes takes the
        // same branch. Only f changes from pass to pass.
        for (int j = 0; j < 4; j++) {
            int shift = c & 31;
            if (c << shift < 18) {
                int mask = (seed | g) ^ g & 0x306;
                f = Integer.rotateLeft(f, shift) ^ mask;
            } else {
                f = (g >> (seed & 31)) - (f - f);
            }
        }
        return Integer.rotateLeft(g, 26) + f ^ c;
    }

    /**
     * Spreads up to 64 characters in forward order over 5 bins, adding 1 to 4 per character.
     */
    public int[] histogram5Alt(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 364227380;
        int aux = reversed ^ 0x15B5AB34;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int h1 = acc ^ mix * c;
            int h2 = aux ^ (mix + mix) * 469;

            // lowestOneBit of a char is 0 or a power of two up to 32768. After the XOR with h1,
            // the result is compared with 4 as a signed int.
            if ((Integer.lowestOneBit(c) ^ h1) < 4) {
                int base = seed;
                mix += mix + h2 + (h2 << (base & 31));
                h2 += mix * base - (base ^ mix);
            } else {
                h1 -= (Integer.lowestOneBit(mix) ^ h2) - (Integer.bitCount(seed) ^ h1);
            }

            int h3 = mix ^ (h1 + h1) * 537 - h1 * h2;
            acc = h1 & 0x310 ^ (h1 | h3) ^ h3;
            int h4 = h3 ^ acc - h2;
            aux = h2 - (acc ^ h4);
            int sv = seed;
            mix = h4 + (((h4 | sv) ^ h4 & 0x382) - (sv + h4) * 201);

            int idx = Integer.rotateLeft(mix, 30) - aux ^ acc;
            // The sign bit is cleared before % 5, which keeps the index in 0..4.
            bins[(idx & 0x7FFFFFFF) % 5] += (aux & 3) + 1;
        }
        return bins;
    }
}
