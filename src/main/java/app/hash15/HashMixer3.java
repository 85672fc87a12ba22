/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays
 * and string maps into scrambled numbers, packed longs, histograms, bucketed groups, split pieces
 * or re-keyed maps. Each public method works independently: it reads the shared seed field, runs
 * fixed-count integer rounds per input element, and returns a newly allocated result, and no
 * method assigns any field. Because seed is public and read on every call, changing it changes the
 * output of every later call. Inputs are usually capped at 32 elements or 64 characters, null
 * arrays, strings and maps are treated as empty, and mixViaHelper also starts from a value
 * supplied by MixDigest.
 */
package app.hash15;

import app.hash96.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer/hash routines exercising bitwise ops heavily.
 */
public final class HashMixer3 {
    /**
     * Read by every method, often re-read inside loops rather than cached, but never assigned by
     * them, so it acts as the per-instance key: the same arguments give the same result only while
     * this value stays the same.
     */
    public int seed = 580526;
    public final long magic;

    public HashMixer3() {
        magic = 118866518L;
    }

    /**
     * Mixes up to 32 entries into an output array of the same capped length, then sorts that array
     * in place. A null or empty source yields an empty array.
     */
    public int[] mixIntsSorted(int[] src, boolean descending) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int rot = 118867453;
        int acc = bitCount ^ 0x715c5fd;
        // Caps the work at 32 elements: for example, a 50-element array yields a 32-element
        // result, and a null array yields length 0 without src ever being indexed.
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int cur = src[i];

            // The right shift is arithmetic, so a negative acc spreads its sign bit, and masking
            // rot with 0x1f keeps the shift distance in 0..31.
            acc ^= acc >> (rot & 0x1f);

            int steps = 3;
            while (steps-- > 0) {
                int current = this.seed;
                // Parses as ((acc | current) ^ (acc & 0x3ac)) < rot, because & binds tighter than
                // ^. The comparison is signed.
                if (((acc | current) ^ acc & 0x3ac) < rot) {
                    acc += base * current + (current ^ rot);
                } else {
                    rot ^= Integer.bitCount(base);
                }
            }

            Integer.lowestOneBit(this.seed);
            rot = base - base;
            // Evaluates as (rotateLeft(rot, 24) - acc) ^ base. With rot just set to 0, this is
            // (-acc) ^ base.
            out[i] = Integer.rotateLeft(rot, 24) - acc ^ base;
        }

        // insertion sort; descending when the flag is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // The strict comparison shifts only elements strictly greater than key (or strictly
            // smaller when descending), so equal values keep their relative order. For example,
            // ascending [5, 2, 5] becomes [2, 5, 5]: the first 5 moves right once, and the second
            // 5 stays put.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops with j one slot left of where key belongs, or at -1 when key is
            // the new extreme, so j + 1 is the insertion point.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scans up to 32 entries, folding each one into the running acc and mix state. Returns the
     * index of the last entry whose check value equals token, or -1 when none matches or src is
     * null or empty.
     */
    public int findMatchIndex(int[] src, int token) {
        int acc = this.seed ^ token;
        int mix = 0x715c5ab ^ Integer.bitCount(acc);

        int len = src == null ? 0 : Math.min(src.length, 32);
        int hit = -1;

        for (int i = 0; i < len; i++) {
            int v = src[i];
            int prod = mix - acc * acc;
            int current = this.seed;
            int once = acc >>> (current & 0x1f);

            // The int multiplications wrap silently on overflow, so this equality compares wrapped
            // 32-bit values.
            if ((current + once) * 779 == prod) {
                int shift = once - (Integer.rotateRight(prod, v & 0x1f) + (Integer.reverseBytes(prod) ^ acc));
                once = shift ^ shift * v;
            } else {
                prod ^= prod - prod;
            }

            for (int j = 0; j < 3; j++) {
                // Three left rotations by the same distance equal one rotation by three times that
                // distance modulo 32. For example, once & 0x1f = 11 rotates by 33 mod 32, which is
                // 1 bit.
                acc = Integer.rotateLeft(acc, once & 0x1f);
            }

            mix = (prod + v) * 357;

            // Parses as ((rotateLeft(once, 19) + mix) ^ acc) == token. Later matches overwrite
            // hit, so the highest matching index wins: matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(once, 19) + mix ^ acc) == token) hit = i;
        }
        return hit;
    }

    /**
     * Hashes the first 64 chars of s under a caller salt combined with the field. A null s is
     * hashed as an empty string, which skips the loop and gives a value derived only from the two
     * seeds.
     */
    public int hashString(String s, int seed) {
        // The parameter named seed shadows the field, so the field is reached only through
        // this.seed; dropping the qualifier in this method would silently use the parameter
        // instead.
        int t = seed ^ this.seed;
        int reverse = Integer.reverse(t);
        int mix = 118867345;
        int acc = reverse ^ 0x715c591;

        String keyStr = (s == null) ? "" : s;
        int n = Math.min(keyStr.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = keyStr.charAt(i);

            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            // Parses as (acc - ch) & 3, giving 0..3, so the default branch handles 3. The char is
            // promoted to int, so it contributes its UTF-16 code unit.
            int op = acc - ch & 3;

            switch (op) {
                case 0:
                    acc = this.seed * mix;
                    break;
                case 1:
                    mix = Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 2:
                    t -= ch;
                    break;
                default:
                    mix ^= (acc + ch) * 471 + t * acc;
                    break;
            }

            // Both terms use values just updated by the switch, so the branch taken for this char
            // changes how t evolves for every later char.
            t ^= (ch + mix) * 149 + Integer.rotateRight(mix, this.seed & 0x1f);
            acc -= ((acc | acc) ^ acc & 0x356) - mix * t;
        }

        // Parses as (rotateLeft(mix, 12) + acc) ^ t, since + binds tighter than ^.
        return Integer.rotateLeft(mix, 12) + acc ^ t;
    }

    /**
     * Maps up to 32 entries to an int array of the same capped length. base, running and rot carry
     * over from one element to the next, so each output depends on its position in the sequence.
     */
    public int[] mixInts(int[] src) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int rot = 118867351;
        int running = reverseBytes ^ 0x715c597;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[len];

        for (int i = 0; i < len; i++) {
            int v = src[i];

            // (running | running) is just running, so the selector is (running ^ (running &
            // 0x286)) & 3. Values 2 and 3 both take the default branch.
            int ctrl = ((running | running) ^ running & 0x286) & 3;
            switch (ctrl) {
                case 0:
                    running = running * this.seed + (rot ^ rot);
                    break;
                case 1:
                    base += base - base;
                    break;
                default:
                    running -= rot ^ rot;
                    break;
            }

            int p = rot - base * rot;
            int q = p + p - (p << (running & 0x1f));
            // Arithmetic right shift by base's own low five bits. For example, base = 0x40 has low
            // bits 0, so base is added to itself and becomes 0x80.
            base += base >> (base & 0x1f);
            int current = this.seed;
            running = base ^ current;
            // Parses as q ^ ((q >>> (base & 0x1f)) + ((current | base) ^ (base & 0xbc))), because
            // + binds tighter than ^ and shifts tighter than +.
            rot = q ^ (q >>> (base & 0x1f)) + ((current | base) ^ base & 0xbc);

            dst[i] = Integer.rotateLeft(rot, 9) ^ base ^ running;
        }

        return dst;
    }

    /**
     * Returns a new list of min(64, max(0, k)) packed longs: k = -3 gives an empty list and k =
     * 100 gives 64 entries. k also enters the starting state through seed ^ k.
     */
    public List<Long> generateLongs(int k) {
        int state = this.seed ^ k;
        int bitCount = Integer.bitCount(state);
        int acc = 118866619;
        int mix = bitCount ^ 0x715c2bb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));

        for (int i = 0; i < count; i++) {
            int t = state + this.seed * acc;
            state = t + ((t + t) * 449 ^ ((mix | t) ^ mix & 0x351));

            int j = 2;
            // The do-while body runs first with j = 2, then with j = 1, and stops when --j reaches
            // 0, so exactly two passes run.
            do {
                state -= this.seed ^ state;
                acc += (mix + j) * 831 + acc * state;
            } while (--j > 0);

            acc -= (Integer.reverseBytes(acc) ^ mix) + (state ^ mix);

            for (int r = 0; r < 4; r++) {
                // Parses as state += (mix - seed) ^ (acc + state).
                state += mix - this.seed ^ acc + state;
                // For r = 0, 1, 2, 3, lowestOneBit(r) is 0, 1, 2, 1, so each pass XORs a small
                // known value into the new state.
                mix = Integer.lowestOneBit(r) ^ state;
            }

            // The (long) cast sign-extends the int before the 32-bit shift, forming the high word.
            // acc & 0xffffffffL keeps acc's 32 bits as an unsigned low word: acc = -1 contributes
            // 0x00000000ffffffffL, not all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans the first 32 entries from front to back, updating acc, t and mix from each value.
     * Returns the last index whose check value equals token, or -1 when none matches or src is
     * null or empty.
     */
    public int findMatchIndexReverse(int[] src, int token) {
        int t = this.seed ^ token;
        int reverse = Integer.reverse(t);
        int acc = 118866709;
        int mix = reverse ^ 0x715c315;

        int len = src == null ? 0 : Math.min(src.length, 32);
        int hit = -1;

        for (int i = 0; i < len; i++) {
            int v = src[i];

            // Inside the parentheses the + binds first, and mix appears twice in the XOR, so it
            // cancels. This leaves (highestOneBit(v) ^ (seed + t)) * acc.
            int mulMix = (mix ^ (Integer.highestOneBit(v) ^ mix ^ this.seed + t)) * acc;
            acc += acc - v - Integer.rotateLeft(mulMix, t & 0x1f);
            // >>> shifts in zeros while >> copies the sign bit. Both distances are masked to
            // 0..31.
            t += (mulMix >>> (v & 0x1f)) - (t >> (mulMix & 0x1f));
            mix = mulMix ^ (t ^ v) - (Integer.reverseBytes(v) ^ t);

            // The header tests before decrementing, so the body runs with i2 = 3, 2, 1 and 0.
            for (int i2 = 4; i2-- > 0;) {
                if (t - i2 < mix) {
                    acc -= t * t;
                } else {
                    mix += acc + i2;
                }
            }

            // Same last-match rule as findMatchIndex: hit is overwritten on each match, so the
            // highest matching index is returned.
            if ((Integer.rotateLeft(acc, 31) - mix ^ t) == token) hit = i;
        }
        return hit;
    }

    /**
     * Mixes one int with the seed through a single data-dependent branch and four self-rotation
     * rounds, with no dependence on any array or string length.
     */
    public int mixSingle(int x) {
        int t = this.seed ^ x;
        Integer.reverseBytes(t);
        int self = this.seed;
        // Since t = seed ^ x, the term (t ^ x) equals seed, and (self | self) is self. So pick
        // starts as seed - (seed ^ (seed & 0x9a)), regardless of x.
        int pick = (t ^ x) - ((self | self) ^ self & 0x9a);
        int mix = self * self;

        if ((pick ^ t) > 1) {
            pick += (Integer.reverseBytes(x) ^ t) - ((pick | mix) ^ pick & 0x106);
        } else {
            mix = t - mix;
        }

        Integer.highestOneBit(mix);

        for (int i = 0; i < 4; i++) {
            // The rotation amount comes from pick's own low five bits, so it changes every round.
            // For example, pick = 3 is rotated right by 3 and that rotated value is subtracted
            // from pick.
            pick -= Integer.rotateRight(pick, pick & 0x1f);
        }

        // Parses as (rotateLeft(mix, 2) + pick) ^ t.
        return Integer.rotateLeft(mix, 2) + pick ^ t;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and returns
     * a value built only from seed and the starting constants.
     */
    public long foldLongs(long[] src) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int mix = 118866779;
        int t = reverse ^ 0x715c35b;

        int len = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < len; i++) {
            long v = src[i];
            // Folds 64 bits into 32 by XORing the high half into the low half before the int cast
            // keeps the low 32 bits. For example, v = 0x0000000100000002L gives x = 3.
            int x = (int) (v ^ v >>> 32);
            int current = this.seed;
            // & 3 limits op to 0..3, matching the four numbered cases. The parse is ((t | current)
            // ^ (t & 0x2c0)) & 3.
            int op = ((t | current) ^ t & 0x2c0) & 3;

            switch (op) {
                case 0:
                    acc ^= Integer.rotateRight(mix, t & 0x1f) + (x ^ t);
                    break;
                case 1:
                    mix += mix >> (current & 0x1f);
                    break;
                case 2:
                    mix = mix >>> (x & 0x1f) ^ x + acc;
                    break;
                case 3:
                    mix -= (acc + mix) * 991 - (acc + t) * 485;
                    break;
                default:
                    mix += mix * t;
                    break;
            }

            // The first inner term parses as (acc | mix) ^ (acc & 0x11b), and the last as (seed |
            // t) ^ (t & 0x9c), since & binds tighter than ^.
            acc = acc + (((acc | mix) ^ acc & 0x11b) + (acc + mix) * 863) + ((this.seed | t) ^ t & 0x9c);
            Integer.rotateLeft(t, t & 0x1f);
            Integer.lowestOneBit(acc);

            for (int j = 0; j < 2; j++) {
                // Parses as (t | acc) ^ (acc & 0x171) ^ reverse(acc) ^ t. acc is fixed during this
                // loop, so the two passes feed t back through the same expression.
                t = (t | acc) ^ acc & 0x171 ^ (Integer.reverse(acc) ^ t);
            }

            mix -= t * t;
        }

        // Packs ((rotateLeft(mix, 25) - t) ^ acc) into the high word and mix, taken unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(mix, 25) - t ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under keys formed from the trimmed item plus a hex tag taken from
     * the evolving mixing state. Equal items are counted together only when their tags also match,
     * so one string can appear under several keys.
     */
    public Map<String, Integer> countOccurrences(String[] src) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int t = 118867278;
        int mix = bitCount ^ 0x715c54e;

        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = src[i];
            // A null entry hashes as 0 here and is keyed as the empty string below, so null and ""
            // share the same base key.
            int h = item == null ? 0 : item.hashCode();
            int acc = t + (mix >>> (base & 0x1f));

            int steps = 3;
            while (steps-- > 0) {
                int x = acc - ((base << (h & 0x1f)) - (this.seed + base) * 213);
                acc = x ^ base * x - Integer.rotateRight(base, mix & 0x1f);
            }

            int y = acc * base;
            mix -= (mix | mix) ^ mix & 0x24f ^ Integer.rotateRight(y, mix & 0x1f);
            t = y * base - (y + base);

            String keyStr = src[i];
            String key = (keyStr == null ? "" : keyStr.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 23) + mix ^ base) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. Putting an existing key again updates
            // its count without moving it.
            Integer prev = out.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(key, next);
        }

        return out;
    }

    /**
     * Scrambles one int through a fixed chain of shifts, squares and a single round. The result
     * depends only on v and seed.
     */
    public int scrambleInt(int v) {
        int t = this.seed ^ v;
        int r1 = Integer.reverseBytes(t) ^ 0x715c361;

        int m = this.seed;
        // The unsigned shift by the seed's low five bits makes r2 depend on t's high bits for most
        // seeds.
        int r2 = 118866785 - (t >>> (m & 0x1f));
        int shifted = r2 + (t >>> (r2 & 0x1f) ^ t * t);
        int step1 = t + (shifted - m + r1 * r1);
        int acc = shifted + ((step1 | v) ^ step1 & 0x3df);

        // The header tests before decrementing, so the body runs exactly once, with rounds already
        // 0 inside it.
        for (int rounds = 1; rounds-- > 0;) {
            acc = (acc ^ (r1 + v) * 983) + (step1 - rounds);
        }

        // Parses as rotateLeft(acc, 20) ^ (step1 + ((r1 | acc) ^ (r1 & 0x92) ^ (step1 - step1))) ^
        // r1, and step1 - step1 is 0.
        return Integer.rotateLeft(acc, 20) ^ step1 + ((r1 | acc) ^ r1 & 0x92 ^ step1 - step1) ^ r1;
    }

    /**
     * Returns one long per element, up to 32. Each entry is the running XOR of all packed words
     * produced so far, so out[i] ^ out[i - 1] recovers the word added at position i.
     */
    public long[] mixToLongs(int[] src) {
        int reverse = Integer.reverse(this.seed);
        int sum = 118866854;
        int cursor = reverse ^ 0x715c3a6;

        int count = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = src[i];
            int pick = Integer.highestOneBit(this.seed) ^ sum;

            int rounds = 4;
            // Nothing on the right-hand side except pick changes inside this loop, so the four
            // passes add the same term four times.
            while (rounds-- > 0) {
                pick = pick + (Integer.reverse(v) ^ sum) - this.seed + (cursor + cursor) * 921;
            }

            int phase = 3;
            // The do-while runs with phase 3, 2 and 1, which is three passes, and stops when
            // --phase reaches 0.
            do {
                if (Integer.rotateLeft(cursor, cursor & 0x1f) >= pick) {
                    sum -= ((pick | pick) ^ pick & 0x5e) + (Integer.lowestOneBit(v) ^ sum);
                } else {
                    pick -= pick - this.seed ^ (Integer.lowestOneBit(sum) ^ pick);
                }
            } while (--phase > 0);

            int j = cursor - Integer.rotateRight(cursor, this.seed & 0x1f);
            cursor = j + ((pick ^ pick) + (pick + j) * 581);
            // Packs ((rotateLeft(sum, 18) + cursor) ^ pick) as the high word and sum, taken
            // unsigned, as the low word, then XORs the result into the running acc.
            acc ^= (long) (Integer.rotateLeft(sum, 18) + cursor ^ pick) << 32 ^ sum & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces min(in.length, 32) bytes from a state keyed by salt and seed. A null input gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int s1 = salt ^ this.seed;
        int n1 = Integer.bitCount(s1) ^ 0x715c2bf;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int base = 118866623;

        for (int i = 0; i < n; i++) {
            byte x = in[i];

            // Parses as n1 ^ (237733246 - ((s1 | n1) ^ (s1 & 0x21e))), since - binds tighter than
            // ^.
            int u = n1 ^ 237733246 - ((s1 | n1) ^ s1 & 0x21e);

            int lim = 2;
            do {
                int w = s1 ^ (base + s1 ^ ((s1 | u) ^ s1 & 0x205));
                // The do-while with lim starting at 2 runs twice, and each pass feeds the new s1
                // into the next one.
                s1 = w ^ (u + base) * 699 + (u + w);
            } while (--lim > 0);

            n1 = (s1 + base) * 689;

            // The cast to byte keeps only the low 8 bits of ((rotateLeft(base, 29) + n1) ^ s1).
            out[i] = (byte) (Integer.rotateLeft(base, 29) + n1 ^ s1);
        }

        return out;
    }

    /**
     * Combines two ints and the seed. l also scales the starting base and sets a shift distance,
     * so swapping l and r generally changes the result.
     */
    public int combinePair(int l, int r) {
        int seedMix = r ^ l ^ this.seed;
        int acc = Integer.bitCount(seedMix) ^ 0x715c2c2;
        int base = 118866626 * l;

        int rounds = 4;
        int shift;
        // The do-while runs with rounds 4, 3, 2 and 1. acc is not changed inside the loop, so
        // shift is acc & 0x1f on every pass, while rotateRight uses the current rounds value.
        do {
            int sum = base + (Integer.bitCount(acc) ^ seedMix);
            shift = acc & 0x1f;
            base = sum + (Integer.rotateLeft(seedMix, shift) + Integer.rotateRight(acc, rounds & 0x1f));
        } while (--rounds > 0);

        int mix = seedMix + (Integer.rotateRight(base, shift) - (acc << (l & 0x1f)));

        for (int j = 0; j < 3; j++) {
            // Each pass doubles mix and adds acc. Ignoring the base updates, three passes turn a
            // starting m into 8m + 7acc modulo 2^32.
            mix += mix + acc;
            base ^= acc ^ mix;
        }

        int tail = base ^ base + mix;
        // Parses as (acc - l) ^ (mix ^ (seed * tail)) ^ (rotateLeft(tail, 17) - acc). The inner
        // mix ^ mix cancels.
        return acc - l ^ (mix ^ (mix ^ mix ^ this.seed * tail)) ^ Integer.rotateLeft(tail, 17) - acc;
    }

    /**
     * Like mixToLongs, returns up to 32 longs where each entry is the running XOR of the packed
     * words so far. The state here is driven by cursor and state instead.
     */
    public long[] longChain(int[] src) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int cursor = 118867025;
        int acc = reverse ^ 0x715c451;

        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];

        long chain = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = src[idx];
            // When state's low five bits are 0, the shift is 0 and cursor is subtracted from
            // itself, which sets it to 0.
            cursor -= cursor << (state & 0x1f);
            int mix = state + ((acc | cursor) ^ cursor & 0x317 ^ cursor >> (this.seed & 0x1f));

            int rounds = 2;
            int rot;
            do {
                int current = this.seed;
                cursor -= (cursor | current) ^ cursor & 0x3c5;
                // Only the second pass's rot survives the loop, and it uses the cursor value after
                // both subtractions.
                rot = Integer.rotateLeft(mix, current & 0x1f) ^ this.seed + cursor;
            } while (--rounds > 0);

            state = mix * mix + ((cursor | v) ^ cursor & 0x29a);
            acc = rot - ((cursor >>> (rot & 0x1f)) + ((state | rot) ^ state & 0x3af));
            // The high word is (rotateLeft(cursor, 3) + acc) ^ state. The low word is cursor,
            // taken unsigned through the long mask.
            chain ^= (long) (Integer.rotateLeft(cursor, 3) + acc ^ state) << 32 ^ cursor & 0xffffffffL;

            out[idx] = chain;
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 into one of 10 buckets for each of the first 64 chars, so the sum
     * over all buckets lies between n and 4n. A null or empty string returns ten zeros.
     */
    public int[] charHistogram(String s) {
        int mix = Integer.bitCount(this.seed) ^ 0x715c567;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int a = 118867303 * mix - 1953816370 + Integer.rotateLeft(118867303, 7);
            // The char only sets the unsigned shift distance here (ch & 0x1f). For example, 'A'
            // (65) shifts by 1.
            int x = a + ((a >>> (ch & 0x1f)) - Integer.rotateLeft(mix, a & 0x1f));

            int steps = 4;
            while (steps-- > 0) {
                if (x - x > 118867303) {
                    x -= x + ch;
                } else {
                    mix += mix >>> (this.seed & 0x1f);
                }
            }

            mix = mix - ((x ^ x) - (Integer.highestOneBit(mix) ^ mix)) - (118867303 >> (x & 0x1f));

            // & 0x7fffffff clears the sign bit, so % 10 yields 0..9. Without it, a negative value
            // would give a negative index and throw ArrayIndexOutOfBoundsException.
            int bucket = ((Integer.rotateLeft(118867303, 26) ^ x ^ mix) & 0x7fffffff) % 10;
            // (mix & 3) + 1 is always between 1 and 4.
            hist[bucket] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Produces one output byte per input byte, up to 32. The tag, acc and k state is keyed by key
     * and seed and evolves with each byte.
     */
    public byte[] mixBytesWithKey(byte[] in, int key) {
        int k = key ^ this.seed;
        int reverse = Integer.reverse(k);
        int tag = 118866725;
        int acc = reverse ^ 0x715c325;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            acc ^= (k ^ k) - ((acc | k) ^ acc & 0x1a0);

            int h;
            // The byte is sign-extended when compared with the int, so bytes 0x80 to 0xff compare
            // as -128 to -1.
            if (Integer.rotateRight(tag, acc & 0x1f) != b) {
                // The inner term parses as (tag & 0xe0) ^ (tag | k).
                h = k + (tag + b + (tag & 0xe0 ^ (tag | k)));
                acc ^= Integer.rotateRight(acc, b & 0x1f) ^ h * acc;
            } else {
                h = k - (tag - acc + ((acc | acc) ^ acc & 0x227));
            }

            // h ^ h is 0, so the new tag is (acc + h) * 313.
            tag = (acc + h) * 313 ^ (h ^ h);
            k = h + (this.seed + h);

            int rounds = 3;
            do {
                // (seed ^ tag) != tag holds exactly when seed is nonzero, so with the default seed
                // the first branch runs on all three passes.
                if ((this.seed ^ tag) != tag) {
                    acc = (tag ^ k) + (tag - acc);
                } else {
                    acc -= (acc + acc) * 519;
                }
            } while (--rounds > 0);

            // The cast keeps the low 8 bits of ((rotateLeft(tag, 16) - acc) ^ k).
            out[i] = (byte) (Integer.rotateLeft(tag, 16) - acc ^ k);
        }

        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in src's iteration order. Each key becomes prefix +
     * key + a hex tag, while values are copied as strings. A null src gives an empty map, and a
     * null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int m1 = this.seed;
        int reverse = Integer.reverse(m1);
        int mix = 118867290;
        int acc = reverse ^ 0x715c55a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value below likewise into
            // "null", so the result never holds null keys or values.
            String nk = String.valueOf(e.getKey());
            int h = nk.hashCode();

            int mask = acc + ((mix | h) ^ mix & 0xac);
            mix += Integer.rotateRight(m1, mix & 0x1f);
            // acc and mix carry over between entries, so the same key gets a different tag
            // depending on the keys that come before it.
            acc = mix - mask + (m1 ^ mix);

            // The header tests before decrementing, so the body runs once.
            for (int i = 1; i-- > 0;) {
                acc = acc + mix * mix - (mix - m1 + (mix + mix) * 169);
            }

            if (mix + mix != acc) {
                acc += Integer.rotateLeft(mix, h & 0x1f) + (mix >> (acc & 0x1f));
                m1 = acc - h + m1 * m1;
            } else {
                mix ^= Integer.reverse(h) ^ acc;
            }

            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits. If two entries produce the same new key, put keeps the later value in the
            // earlier position.
            String kk = prefix + nk + Integer.toHexString(Integer.rotateLeft(mix, 13) - acc ^ m1);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..8. A bucket is chosen from state updated by each
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int rr = 118866814;
        int acc = reverseBytes ^ 0x715c37e;

        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = src[i];
            int shift = v & 0x1f;
            // Parses as rr -= (s + acc) ^ rotateLeft(rr, shift).
            rr -= s + acc ^ Integer.rotateLeft(rr, shift);
            int r1 = acc - Integer.rotateLeft(acc, acc & 0x1f);
            int sum1 = rr + s;
            int base = r1 ^ s - rr + sum1;

            int r2;
            // The rotation leaves s unchanged when shift is 0 or when s is 0 or -1. In those cases
            // the else branch runs.
            if (Integer.rotateLeft(s, shift) != s) {
                base = (base | rr) ^ rr & 0x359;
                r2 = base << (base & 0x1f);
            } else {
                r2 = (this.seed + base) * 195 + sum1 * 437;
            }

            acc = base ^ r2;

            int cnt = 4;
            while (cnt-- > 0) {
                // The product wraps on overflow, and the comparison is signed.
                if (s * rr > rr) {
                    acc -= s ^ s;
                } else {
                    rr += (acc + rr) * 269 - (rr << (acc & 0x1f));
                }
            }

            // Clearing the sign bit before % 9 keeps the bucket index in 0..8.
            int bi = ((Integer.rotateLeft(rr, 31) - acc ^ s) & 0x7fffffff) % 9;

            // A list is created on the first use of a bucket, so keys exist only for buckets that
            // received a value, in order of first use. Each list keeps input order and stores v ^
            // acc rather than v.
            List<Integer> dst = groups.get(bi);
            if (dst == null) {
                dst = new ArrayList<>();
                groups.put(bi, dst);
            }
            dst.add(Integer.valueOf(v ^ acc));
        }

        return groups;
    }

    /**
     * Produces up to 32 bytes keyed by the seed parameter, which shadows the field, and by
     * this.seed.
     */
    public byte[] mixBytesAlt(byte[] in, int seed) {
        int t = seed ^ this.seed;
        int reverse = Integer.reverse(t);
        int r = 118866922;
        int n = reverse ^ 0x715c3ea;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte val = in[i];
            // val is sign-extended to int, so bytes above 0x7f subtract as negative numbers.
            int d = r + (t - val);
            int current = this.seed;

            // Parses as ((n + current) * 765) & 3, giving 0..3. The value 3 reaches the empty
            // default and leaves n and t unchanged.
            switch ((n + current) * 765 & 3) {
                case 0:
                    n ^= current + t + (d + val) * 659;
                    break;
                case 1:
                    t -= d * t - (d + n);
                    break;
                case 2:
                    n ^= Integer.highestOneBit(n);
                    break;
                default:
                    break;
            }

            r = (val + n) * 65;
            n ^= n - n;
            // The cast keeps the low 8 bits of rotateLeft(r, 10) ^ t ^ n.
            out[i] = (byte) (Integer.rotateLeft(r, 10) ^ t ^ n);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars forward with a salt combined with the field. A null s is treated
     * as empty and returns a value built from the seeds alone.
     */
    public int hashStringAlt(String s, int seed) {
        int t = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 118867080;
        int m = reverseBytes ^ 0x715c488;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int diff = (h + ch) * 487 - (h - this.seed);
            // The comparison is signed, and ch is promoted to its UTF-16 code.
            if ((m ^ ch) >= diff) {
                diff = ((diff | ch) ^ diff & 0xd8) * m - ((m | t) ^ m & 0xee);
            } else {
                // t ^= x ^ t sets t to x, so t becomes reverseBytes(ch). For example, 'A' (0x41)
                // makes t 0x41000000.
                t ^= Integer.reverseBytes(ch) ^ t;
            }

            int current = this.seed;
            int mix1 = diff + current;
            m += ((mix1 | mix1) ^ mix1 & 0x14b) + t * current;
            t ^= ((ch | t) ^ t & 0xeb) - Integer.rotateLeft(m, current & 0x1f);
            // h, m and t all feed the next char's step, so every char affects all later ones.
            h = mix1 - (Integer.rotateRight(m, t & 0x1f) + (mix1 + mix1));
        }

        // Parses as (rotateLeft(h, 29) + m) ^ t.
        return Integer.rotateLeft(h, 29) + m ^ t;
    }

    /**
     * Splits the first 64 chars into consecutive pieces. A piece ends after a char whenever the
     * low bit of the check value is 0, so joining the pieces in order rebuilds that prefix. A null
     * or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int tag = 118867368;
        int acc = reverse ^ 0x715c5a8;

        String base = (s == null) ? "" : s;
        int n = Math.min(base.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = base.charAt(i);

            for (int k = 0; k < 4; k++) {
                if ((state + k) * 507 > tag) {
                    tag = Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc += state >>> (tag & 0x1f);
                }
            }

            // Parses as state ^ (rotateLeft(tag, ch & 0x1f) + (tag >>> (state & 0x1f))).
            int t2 = state ^ Integer.rotateLeft(tag, ch & 0x1f) + (tag >>> (state & 0x1f));
            int offset = t2 - (tag - t2 - (Integer.bitCount(ch) ^ t2));
            state = (offset << (tag & 0x1f)) - (offset & 0x3a9 ^ (offset | acc));

            cur.append(ch);

            // & 1 tests only the lowest bit. The char is appended before this test, so a flush
            // never emits an empty piece.
            if (((Integer.rotateLeft(tag, 6) ^ state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing partial piece. When the last char already caused a flush, cur is empty
        // and nothing more is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads chars n - 1 down to 0, so each piece holds chars in reversed order. For a string
     * longer than 64 chars, this reverses the first 64 chars, not the last 64. Unlike the other
     * splitters, it returns a List.
     */
    public List<String> chunkReverse(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 118867063;
        int mask = reverseBytes ^ 0x715c477;

        String base = (s == null) ? "" : s;
        int n = Math.min(base.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];

            char ch = base.charAt(n - 1 - i);

            int current = this.seed;
            // Mixes the char into state through (state ^ ch), together with t and a self-rotation
            // of mask.
            state = state - ((state ^ ch) - t * current) + (current + t + Integer.rotateRight(mask, mask & 0x1f));

            terms[0] = Integer.highestOneBit(state) ^ t;
            terms[1] = t ^ t;
            terms[2] = (mask + t) * 347;
            terms[3] = (state + state) * 55;

            for (int k = 0; k < 4; k++) {
                int w = terms[k];
                mask = w ^ state ^ (t + w) * 515;
            }

            int prod = state << (state & 0x1f);
            int conf = prod - (state + mask + (Integer.bitCount(this.seed) ^ prod));
            t = conf + (((state | conf) ^ state & 0x155) - state * ch);

            cur.append(ch);

            // & 6 tests bits 1 and 2, so a piece ends only when both bits are zero.
            if (((Integer.rotateLeft(t, 23) - mask ^ state) & 6) == 0) {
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
     * Maps up to 32 ints to an array of the same capped length. t, r and mix carry over between
     * elements.
     */
    public int[] mixIntsRotate(int[] in) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int r = 118867366;
        int mix = bitCount ^ 0x715c5a6;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            mix -= t * r ^ t * t;
            // Parses as ((mix | t) ^ (mix & 0xd6)) & 3. The values 2 and 3 go to default.
            int ctrl = ((mix | t) ^ mix & 0xd6) & 3;

            switch (ctrl) {
                case 0:
                    t ^= this.seed + r;
                    break;
                case 1:
                    mix += (this.seed | t) ^ t & 0x105;
                    break;
                default:
                    mix ^= mix * r;
                    break;
            }

            // Parses as t ^ mix ^ (r >>> (r & 0x1f)), because the shift binds tighter than ^.
            t = t ^ mix ^ r >>> (r & 0x1f);
            // The element enters through the rotation distance v & 0x1f and the (v + t) product,
            // which makes r depend on the value.
            r = r - ((t + mix) * 655 + Integer.rotateRight(r, v & 0x1f)) - ((v + t) * 303 - (this.seed + t));

            out[i] = Integer.rotateLeft(r, 29) ^ t ^ mix;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to an array of the same capped length, updating salt from each value
     * before the mixing.
     */
    public int[] mixIntsStep(int[] src) {
        int salt = this.seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int t = 118867174;
        int n = reverseBytes ^ 0x715c4e6;

        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int[] tmp = new int[3];
            int v = src[i];

            int s = n - salt;
            // Parses as salt -= (seed ^ salt) - (salt + v), so v reaches salt directly.
            salt -= (this.seed ^ salt) - (salt + v);

            tmp[0] = t - v;
            tmp[1] = Integer.rotateRight(salt, t & 0x1f);
            tmp[2] = s ^ t;

            for (int k = 0; k < 3; k++) {
                s = t - tmp[k];
            }

            t ^= this.seed + s;
            n = s ^ (Integer.lowestOneBit(s) ^ t) - ((salt | s) ^ salt & 0x99);

            int z = this.seed;

            // Signed comparison of a possibly wrapped sum.
            if (t + z < n) {
                salt -= salt * t + (salt - t);
                t += z ^ t ^ salt * salt;
            } else {
                n -= (n + t) * 717;
            }

            // Parses as (rotateLeft(t, 27) - n) ^ salt.
            out[i] = Integer.rotateLeft(t, 27) - n ^ salt;
        }

        return out;
    }

    /**
     * Splits the first 64 chars forward into pieces, ending a piece when bit 2 of the check value
     * is 0. As with splitTokens, joining the pieces rebuilds the capped input.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int t = 118867311;
        int mask = bitCount ^ 0x715c56f;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);

            int step = (state ^ (this.seed + state) * 379) - (t - mask);

            for (int j = 0; j < 3; j++) {
                t ^= mask * mask - (t << (t & 0x1f));
                step = t - mask;
            }

            // The char enters through (mask | ch) ^ (mask & 0x2f2). The rotation distance comes
            // from step's low five bits.
            state = step - (((mask | ch) ^ mask & 0x2f2) + Integer.rotateRight(t, step & 0x1f));

            cur.append(ch);

            if (((Integer.rotateLeft(t, 19) ^ state ^ mask) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Each call creates a new MixDigest and starts from its mixSeed(value), then mixes that with
     * this.seed.
     */
    public int mixViaHelper(int value) {
        int digest = new MixDigest().mixSeed(value);
        int t = this.seed ^ digest;
        int r = 0x715c2ec ^ Integer.reverseBytes(t);
        // Parses as t ^ digest ^ (r - digest).
        int acc = t ^ digest ^ r - digest;
        // zero is always 0, so mask reduces to this.seed.
        int zero = r ^ r;
        int mask = zero & 0x236 ^ (this.seed | zero);
        int mix = t - (acc ^ mask) - (digest ^ acc);

        for (int i = 0; i < 2; i++) {
            acc -= (mix >>> (acc & 0x1f)) + (mix + mix);
        }

        return Integer.rotateLeft(acc, 3) - mask ^ mix;
    }

    /**
     * Builds a renamed copy of src in iteration order, like prefixMapKeys. t is reset to the same
     * constant for each entry, while acc carries over, so each tag depends on all earlier keys.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int acc = Integer.reverse(this.seed) ^ 0x715c4d9;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String nk = String.valueOf(e.getKey());
            int h = nk.hashCode();

            int t = 118867161;

            // Parses as acc -= ((t + h) * 95) ^ rotateRight(t, 25).
            acc -= (t + h) * 95 ^ Integer.rotateRight(t, 25);
            int doubled = acc + acc;
            int current = this.seed;

            int m;
            // Parses as ((doubled | current) ^ (doubled & 0x176)) >= t, a signed comparison.
            if (((doubled | current) ^ doubled & 0x176) >= t) {
                m = doubled - (doubled * t - (t - h));
                acc += (m ^ 0x715c4d9) - (m + acc) * 589;
            } else {
                m = doubled - ((Integer.highestOneBit(current) ^ doubled) - (0x715c4d9 ^ acc));
            }

            int sh = t >> (acc & 0x1f) ^ m;
            // sh - sh is 0, so b equals sh - (0x715c4d9 ^ acc).
            int b = sh - (sh - sh + (0x715c4d9 ^ acc));

            // The hex suffix is unsigned lowercase with no leading zeros, and a repeated new key
            // keeps the later value.
            String kk = prefix + nk + Integer.toHexString(Integer.rotateLeft(t, 14) - acc ^ b);

            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scans up to 32 entries and returns the last index whose check value equals token, or -1.
     */
    public int findIndexAlt(int[] src, int token) {
        int base = this.seed ^ token;
        int reverseBytes = Integer.reverseBytes(base);
        int tag = 118867220;
        int mask = reverseBytes ^ 0x715c514;

        int len = src == null ? 0 : Math.min(src.length, 32);
        int hit = -1;

        for (int i = 0; i < len; i++) {
            int v = src[i];

            int acc = tag - (Integer.rotateRight(base, this.seed & 0x1f) + ((base | tag) ^ base & 0x3b9));
            int current = this.seed;
            base = (base ^ acc + current) + ((mask | mask) ^ mask & 0x186);
            int pick = Integer.reverseBytes(current) ^ acc;
            mask ^= acc ^ Integer.bitCount(mask) ^ pick;
            tag = mask << (mask & 0x1f);
            Integer.lowestOneBit(tag);

            for (int step = 0; step < 3; step++) {
                int live = this.seed;
                base += (base ^ live) - (live + tag) * 35;
            }

            // Parses as (rotateLeft(tag, 12) ^ base ^ mask) == token. Any later match replaces
            // hit.
            if ((Integer.rotateLeft(tag, 12) ^ base ^ mask) == token) hit = i;
        }

        return hit;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into a string of the same length. A
     * null input gives "".
     */
    public String encodeString(String s) {
        int salt = this.seed;
        int bitCount = Integer.bitCount(salt);
        int tag = 118867439;
        int acc = bitCount ^ 0x715c5ef;

        String base = (s == null) ? "" : s;
        int len = Math.min(base.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = base.charAt(len - 1 - idx);

            int mix = salt ^ acc - salt;
            int mode = tag - tag & 3;

            switch (mode) {
                case 0:
                    tag += acc * mix ^ this.seed * acc;
                    break;
                case 1:
                    acc += (mix + mix) * 241 - tag * tag;
                    break;
                case 2:
                    mix += (mix | tag) ^ mix & 0x1fa ^ tag >>> (tag & 0x1f);
                    break;
                default:
                    tag -= this.seed * acc;
                    break;
            }

            // lowestOneBit isolates the char's lowest set bit: 'A' (0x41) gives 1 and 'B' (0x42)
            // gives 2.
            int rt = mix ^ (Integer.lowestOneBit(ch) ^ acc);
            int current = this.seed;
            acc += (tag + current) * 527 ^ rt << (current & 0x1f);
            int r = rt + (tag << (tag & 0x1f));
            Integer.reverse(current);
            Integer.rotateRight(tag, this.seed & 0x1f);

            // The loop adds the same r - seed three times, so acc grows by 3 * (r - seed).
            for (int q = 0; q < 3; q++) {
                acc += r - this.seed;
            }

            salt = r ^ this.seed * r - (Integer.lowestOneBit(acc) ^ r);

            // & 0x3f gives 0..63, and + 32 moves it to 32..95, which in ASCII runs from space
            // through underscore.
            out.append((char) (((Integer.rotateLeft(tag, 22) - acc ^ salt) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes two ints and the seed through four conditional rounds.
     */
    public int mixPair(int a, int b) {
        int seedAcc = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(seedAcc);
        int s = 118867036;
        int acc = reverseBytes ^ 0x715c45c;
        int s2 = seedAcc ^ Integer.reverse(this.seed) ^ (acc + seedAcc) * 385;
        // Parses as s2 ^ (s2 ^ a) ^ (acc - acc). The s2 terms cancel and acc - acc is 0, so t2
        // starts equal to a.
        int t2 = s2 ^ (s2 ^ a) ^ acc - acc;
        // Parses as acc + ((a * t2) ^ (118867036 - seed)).
        int mask = acc + (a * t2 ^ 118867036 - this.seed);

        int i = 4;
        do {
            // mask ^ (mask & 0x20) clears bit 5 of mask, so 0x25 becomes 0x05. mask does not
            // change in the loop, so only t2 moves the outcome of this test.
            if (((mask | mask) ^ mask & 0x20) > t2) {
                s -= (Integer.reverseBytes(s) ^ mask) - (t2 - this.seed);
            } else {
                t2 ^= mask >> (mask & 0x1f) ^ (Integer.reverse(this.seed) ^ mask);
            }
        } while (--i > 0);

        return Integer.rotateLeft(s, 13) ^ t2 ^ mask;
    }

    /**
     * Produces up to 32 bytes whose k, acc and mixA state is keyed by key and seed.
     */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int k = key ^ this.seed;
        int t = Integer.reverse(k);
        int acc = 118867262;
        int mixA = t ^ 0x715c53e;

        int len = in == null ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte b = in[idx];

            // Parses as k ^= (k ^ acc) + ((mixA | acc) ^ (mixA & 0x261)).
            k ^= (k ^ acc) + ((mixA | acc) ^ mixA & 0x261);
            int p = mixA ^ (Integer.bitCount(this.seed) ^ acc);
            int q = p - ((Integer.bitCount(k) ^ k) + Integer.rotateRight(p, this.seed & 0x1f));
            acc ^= q * q;
            mixA = q ^ (Integer.bitCount(acc) ^ k ^ q << (this.seed & 0x1f));

            // The cast keeps the low 8 bits of ((rotateLeft(acc, 4) - mixA) ^ k).
            out[idx] = (byte) (Integer.rotateLeft(acc, 4) - mixA ^ k);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars from last to first under a salt combined with the field.
     */
    public int hashStringKeyed(String s, int seed) {
        int t = seed ^ this.seed;
        int reverse = Integer.reverse(t);
        int mix = 118867384;
        int phase = reverse ^ 0x715c5b8;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);

            int r = Integer.lowestOneBit(mix) ^ mix ^ mix - ch;

            for (int k = 0; k < 2; k++) {
                // With k = 0 the shift is 0, so the test is false. With k = 1 it is true exactly
                // when phase is negative, since phase >>> 1 is never negative.
                if (phase >>> (k & 0x1f) > phase) {
                    mix ^= phase << (this.seed & 0x1f) ^ phase * phase;
                } else {
                    r ^= ((phase | mix) ^ phase & 0x334) + (phase - k);
                }
            }

            phase ^= (this.seed + r) * 399 + (mix ^ r);
            int t2 = r - (Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateRight(r, phase & 0x1f));

            // The product wraps on overflow and is compared with the char's code.
            if (phase * t2 == ch) {
                phase = (this.seed + mix) * 457 - (Integer.lowestOneBit(phase) ^ mix);
                t = t2 - ((ch ^ phase) - (Integer.lowestOneBit(this.seed) ^ phase));
            } else {
                t = t2 - ((phase >> (t2 & 0x1f)) - (phase - phase));
            }
        }

        return Integer.rotateLeft(mix, 6) ^ t ^ phase;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from |a|, |b| and low bytes of the
     * mixing state. Returns their gcd XORed with a mix term.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 118867098;
        int z = reverseBytes ^ 0x715c49a;

        for (int j = 0; j < 2; j++) {
            int d = y - (Integer.highestOneBit(x) ^ x);
            y = d - (d + j + z * x);
        }

        int p = x + (z * x - (x + a));
        int q = z - (p + a);
        int r = q + (((y | q) ^ y & 0x2f0) - q * y);
        int w = y + (r - a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the 0..255 byte plus 1 makes both operands at least 1.
        long left = Math.abs((long) a) + (p & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // left is checked for zero before it is used as a divisor, so % never divides by zero.
            // For example, 12 and 8 go to (8, 4), then (4, 0), and 4 is the gcd.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(w, 6) + r);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes two ints and the seed. Only seed1 appears again in the final expression.
     */
    public int mixWithHelper(int seed1, int seed2) {
        int x = seed2 ^ seed1 ^ this.seed;
        Integer.reverseBytes(x);
        int rounds = 3;
        int y;

        // Neither x nor the seed changes inside the loop, so all three passes compute the same r
        // and y.
        do {
            int current = this.seed;
            // Parses as ((0x715c5e6 | current) ^ 2) - (x << (current & 0x1f)).
            int r = ((0x715c5e6 | current) ^ 2) - (x << (current & 0x1f));
            y = r - (((r | 0x715c5e6) ^ r & 0x287) + (r << 6));
        } while (--rounds > 0);

        int s = x - (Integer.rotateRight(x, y & 0x1f) - (x ^ 0x715c5e6));

        for (int i = 0; i < 4; i++) {
            s ^= y >> (this.seed & 0x1f) ^ (s + s) * 901;
        }

        // s ^ s cancels, leaving ((y + s) * 973) ^ (s ^ rotateLeft(...)).
        return s ^ s ^ (y + s) * 973 ^ (s ^ Integer.rotateLeft(118867430 - ((seed1 | y) ^ y & 0xae), 8));
    }

    /**
     * Mixes one token with the seed through three self-shifting rounds and one signed branch.
     */
    public int mixSingleRotate(int token) {
        int t = this.seed ^ token;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 118867458;
        int mask = reverseBytes ^ 0x715c602;

        int amount = t & 0x1f;

        Integer.rotateLeft(mask, amount);
        Integer.rotateRight(t, mask & 0x1f);

        for (int i = 0; i < 3; i++) {
            // Parses as acc += (acc << (acc & 0x1f)) ^ (t - seed).
            acc += acc << (acc & 0x1f) ^ t - this.seed;
        }

        int mix = (mask + acc) * 807 ^ acc;
        Integer.lowestOneBit(token);
        Integer.rotateRight(t, amount);

        int bits = (mix | mix) ^ mix & 0x298;
        int current = this.seed;
        int rot;
        // The unsigned shift result is compared as a signed int, so a negative mix makes this test
        // true unless the shifted value is also negative.
        if (bits >>> (current & 0x1f) > mix) {
            bits ^= mix * t;
            rot = mix - ((mix >> amount) + (token + bits));
        } else {
            rot = mix ^ (mix >>> (bits & 0x1f)) + (mix - t);
        }

        // bits - (bits - current) reduces to current, which is the seed, in wrapping arithmetic.
        int tail = bits - (bits - current);
        return Integer.rotateLeft(Integer.rotateLeft(t, rot & 0x1f) ^ ((tail | t) ^ tail & 0x2f0), 24) - tail ^ t;
    }

    /**
     * Hashes the first 64 chars forward under salt combined with seed.
     */
    public int hashStringWithSeed(String s, int salt) {
        int t = salt ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int acc = 118866961;
        int m = bitCount ^ 0x715c411;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);

            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1, and that value sets the rotation
            // distance in the else branch.
            do {
                if (t + t != acc) {
                    acc = m << (t & 0x1f);
                } else {
                    m ^= Integer.rotateLeft(t, rounds & 0x1f);
                }
            } while (--rounds > 0);

            acc += t - this.seed;

            // Only ch's low five bits set the shift. For example, 'A' (65) shifts m left by 1
            // before the signed comparison with 65.
            if (m << (ch & 0x1f) > ch) {
                acc = m + m;
                t -= t ^ acc;
            } else {
                m += Integer.rotateLeft(acc, t & 0x1f);
            }

            t ^= (ch + m) * 985 + (this.seed + m);
            m = (Integer.bitCount(m) ^ acc) - t * acc;
        }

        return Integer.rotateLeft(acc, 1) - m ^ t;
    }

    /**
     * Returns min(64, max(0, k)) packed longs. rep counts down from len - 1 to 0 and drives the
     * switch and the shift.
     */
    public List<Long> generateLongsAlt(int k) {
        int t = this.seed ^ k;
        int reverseBytes = Integer.reverseBytes(t);
        int d = 118867097;
        int tag = reverseBytes ^ 0x715c499;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));

        for (int i = 0; i < len; i++) {
            int rep = len - 1 - i;

            for (int g = 0; g < 4; g++) {
                if (((this.seed | d) ^ d & 0x292) > tag) {
                    d -= (t | d) ^ t & 0xc1;
                } else {
                    tag += d << (tag & 0x1f);
                }
            }

            // lowestOneBit(rep) is 0 when rep is 0. Otherwise it is rep's lowest set bit, for
            // example 4 for rep = 12.
            int op = (Integer.lowestOneBit(rep) ^ t) & 3;
            switch (op) {
                case 0:
                    t += tag - tag + (tag ^ t);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    t += d + rep;
                    break;
            }

            tag = (d | t) ^ d & 0x15a;
            t += t * tag - (d - this.seed);
            // Shift binds looser than -, so this is (d - 2d) << (rep & 0x1f), which is -d shifted
            // left. For example, d = 3 and rep = 2 give -12.
            d = d - (d + d) << (rep & 0x1f);

            // Packs ((rotateLeft(d, 3) + tag) ^ t) as the high word and d, taken unsigned, as the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 3) + tag ^ t) << 32 ^ d & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces. A piece ends when bit 1 of
     * the check value is 0.
     */
    public String[] splitByParity(String s) {
        int salt = this.seed;
        int reverse = Integer.reverse(salt);
        int acc = 118866613;
        int mask = reverse ^ 0x715c2b5;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);

            int current = this.seed;
            // & 3 gives 0..3, matching the four numbered cases.
            switch ((acc ^ current) & 3) {
                case 0:
                    mask -= (acc + mask) * 181;
                    break;
                case 1:
                    salt ^= current + salt + Integer.rotateRight(salt, salt & 0x1f);
                    break;
                case 2:
                    salt += mask >>> (current & 0x1f);
                    break;
                case 3:
                    mask ^= acc;
                    break;
                default:
                    acc *= mask;
                    break;
            }

            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(salt, shift);
            int r = rotated + (Integer.rotateLeft(acc, rotated & 0x1f) - (acc + ch) * 241);
            // r - (r - ch) reduces to ch, so salt takes the current char's code: 'z' sets salt to
            // 122.
            salt = r - (r - ch);
            Integer.rotateRight(mask, shift);

            for (int j = 0; j < 3; j++) {
                acc -= Integer.bitCount(mask) ^ mask;
            }

            cur.append(ch);

            // Parses as (((rotateLeft(acc, 19) - mask) ^ salt) & 2) == 0.
            if (((Integer.rotateLeft(acc, 19) - mask ^ salt) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs taken from the last index down to the first into one packed long.
     */
    public long foldLongsAlt(long[] src) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 118867063;
        int accB = reverseBytes ^ 0x715c477;
        int len = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            long v = src[idx];
            int x = (int) (v ^ v >>> 32);

            int rounds = 2;
            while (rounds-- > 0) {
                // Two passes. accB changes between them, so the second pass multiplies by a
                // different value.
                state ^= accB * state;
                accB ^= Integer.rotateLeft(mix, this.seed & 0x1f);
            }

            int[] terms = new int[4];
            int j = mix - (Integer.reverseBytes(mix) ^ accB);
            int y = accB - (state + j);
            int current = this.seed;
            accB = y + ((j ^ y) + (j ^ current));
            terms[0] = accB ^ x;
            terms[1] = current + j;
            terms[2] = state - accB;
            terms[3] = Integer.rotateRight(accB, x & 0x1f);

            // terms is filled before this loop, so the updates to state here do not change the
            // terms being subtracted.
            for (int q = 0; q < 4; q++) {
                state -= terms[q] * j;
            }

            mix = j - (state + state) * 127;
            state += state * accB - (state + accB) * 911;
        }

        // Packs ((rotateLeft(mix, 12) - accB) ^ state) as the high word and mix, taken unsigned,
        // as the low word.
        return (long) (Integer.rotateLeft(mix, 12) - accB ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scans up to 32 entries and returns the last index whose check value equals token, or -1.
     */
    public int findIndexOfSeed(int[] src, int token) {
        int t = this.seed ^ token;
        int reverse = Integer.reverse(t);
        int s = 118867168;
        int mask = reverse ^ 0x715c4e0;

        int len = src == null ? 0 : Math.min(src.length, 32);
        int indexOf = -1;

        for (int i = 0; i < len; i++) {
            int v = src[i];

            int mix = t - ((t + v) * 993 + (t - this.seed));

            int roundsB = 2;
            while (roundsB-- > 0) {
                int current = this.seed;
                s -= (mix | current) ^ mix & 0x271;
                mask ^= current ^ s;
            }

            t = mix + ((s | mix) ^ s & 0xf5);
            // mask += v + mask doubles mask and adds v. For example, mask 5 with v = 3 becomes 13.
            mask += v + mask;

            for (int z = 0; z < 4; z++) {
                t ^= this.seed ^ mask;
            }

            if ((Integer.rotateLeft(s, 15) ^ t ^ mask) == token) indexOf = i;
        }

        return indexOf;
    }

    /**
     * Folds up to 32 longs into one packed long with salt, mask and t carried across elements.
     */
    public long foldLongsChain(long[] src) {
        int salt = this.seed;
        int bitCount = Integer.bitCount(salt);
        int t = 118867081;
        int mask = bitCount ^ 0x715c489;

        int len = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < len; i++) {
            long v = src[i];
            int x = (int) (v ^ v >>> 32);
            int rem = 3;

            // Parses as (((salt | mask) ^ (salt & 0x2ee)) & 3), giving 0..3.
            switch (((salt | mask) ^ salt & 0x2ee) & 3) {
                case 0:
                    salt ^= Integer.rotateLeft(salt, x & 0x1f) + (mask << (mask & 0x1f));
                    break;
                case 1:
                    mask ^= salt << (x & 0x1f);
                    break;
                case 2: {
                    int r = t * x;
                    mask -= r ^ r;
                    break;
                }
                default:
                    t = (salt + x) * 167 - Integer.rotateLeft(t, salt & 0x1f);
                    break;
            }

            int shv = x & 0x1f;
            mask ^= t << shv;
            int p = mask - t + t;
            salt ^= (salt ^ x) - (p - p);

            int p2;
            // The do-while runs with rem 3, 2 and 1. p2 ends as p + p, and salt shrinks by a
            // different multiple each pass.
            do {
                p2 = p + p;
                mask -= p2 * 273 ^ Integer.rotateRight(salt, mask & 0x1f);
                salt -= (salt + rem) * 969;
            } while (--rem > 0);

            int q = p2 ^ p;
            t = q + Integer.rotateLeft(q, shv);
        }

        // Packs ((rotateLeft(t, 13) - mask) ^ salt) as the high word and t, taken unsigned, as the
        // low word.
        return (long) (Integer.rotateLeft(t, 13) - mask ^ salt) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through two self-rotating rounds and a closing combination.
     */
    public int mixIntBits(int value) {
        int t = value ^ this.seed;
        int r = 0x715c25a ^ Integer.reverse(t);
        Integer.highestOneBit(r);

        int rounds = 2;
        int rotated;
        do {
            t = (Integer.reverseBytes(r) ^ t) - (t ^ Integer.bitCount(t));
            rotated = Integer.rotateLeft(r, t & 0x1f);
        } while (--rounds > 0);

        int low = r ^ Integer.lowestOneBit(rotated);
        int current = this.seed;
        int mix = low ^ (rotated ^ current);
        int x = rotated ^ mix;
        int y = mix - (Integer.reverseBytes(current) ^ x);
        // Parses as t ^ (rotateLeft(x, 13) + (y ^ (t + y))).
        return t ^ Integer.rotateLeft(x, 13) + (y ^ t + y);
    }

    /**
     * Renames keys like prefixMapKeys. state, acc and mix carry over, so each tag depends on all
     * earlier entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 118866955;
        int mix = reverseBytes ^ 0x715c40b;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String nk = String.valueOf(e.getKey());
            int h = nk.hashCode();

            int current = this.seed;
            int base = acc ^ (acc ^ current) - (state >>> (current & 0x1f));
            int high = Integer.highestOneBit(mix) ^ mix;
            int rot = Integer.rotateLeft(state, this.seed & 0x1f) ^ high;
            // h enters only through (h + mix) * 473, so keys with equal hashCode produce the same
            // change here.
            state = rot + ((h + mix) * 473 - (base + rot) * 367);

            for (int j = 0; j < 4; j++) {
                int d = mix - ((state | base) ^ state & 0xc6 ^ Integer.rotateLeft(base, mix & 0x1f));
                mix = d + (base * d + (base + state) * 525);
            }

            acc = base - ((mix >> (this.seed & 0x1f)) + ((state | state) ^ state & 0x272));

            // Unsigned lowercase hex suffix. A later duplicate new key overwrites the earlier
            // value.
            String kk = prefix + nk + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ mix);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|acc| + 1) with k in 0..127. Both factors are
     * positive, so signs, zeros, infinities and NaN carry through IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] src) {
        int state = this.seed;
        int acc = 0x715c336 ^ Integer.reverse(state);

        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the double's bits, and state ^= y ^ state sets
            // state to y. For example, 1.0 has low bits 0, so state becomes 0.
            state ^= Integer.highestOneBit((int) Double.doubleToLongBits(src[i])) ^ state;

            int rounds = 4;
            do {
                if ((state + rounds) * 843 > rounds) {
                    Integer.rotateRight(acc, state & 0x1f);
                }
            } while (--rounds > 0);

            int current = this.seed;
            acc ^= state >> (state & 0x1f);
            // & 0x7f gives 0..127, so the multiplier is 1 to 128. Converting acc to double before
            // abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1.
            out[i] = src[i] * (((Integer.rotateLeft(state >>> (current & 0x1f), 5) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints and the seed through two conditional rounds.
     */
    public int mixPairAlt(int a, int b) {
        int t = b ^ a ^ this.seed;
        int r = Integer.reverse(t) ^ 0x715c2e3;
        int current = this.seed;
        int d = r - t * current;
        int base = 118866659 - (a + d);
        int mix = (base | current) ^ base & 0x71 ^ d;

        for (int rounds = 2; rounds-- > 0;) {
            // Holds when mix is zero or negative, or when t & 0x1f is 0. A positive mix shifted
            // right by 1 to 31 gets smaller.
            if (mix >> (t & 0x1f) >= mix) {
                mix = (mix ^ Integer.lowestOneBit(this.seed)) + (Integer.lowestOneBit(base) ^ t);
            } else {
                int live = this.seed;
                mix ^= (base ^ live) + ((live | base) ^ base & 0x17c);
            }
        }

        // Parses as (mix - base + (t >> (mix & 0x1f))) ^ (rotateLeft(base, 4) + mix).
        return mix - base + (t >> (mix & 0x1f)) ^ Integer.rotateLeft(base, 4) + mix;
    }

    /**
     * Encodes the first 64 chars forward into chars from 32 to 95. state stays equal to the seed,
     * so only acc carries over between chars.
     */
    public String encodeStringAlt(String s) {
        int state = this.seed;
        int acc = 0x715c2d3 ^ Integer.bitCount(state);

        String base = (s == null) ? "" : s;
        int len = Math.min(base.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = base.charAt(i);
            int mix = acc * state ^ state - acc;
            int current = this.seed;

            // The sum may wrap and is compared with the char code as a signed int.
            if (mix + current <= ch) {
                acc ^= Integer.reverseBytes(state) ^ state;
                mix -= this.seed * acc;
            } else {
                acc ^= (state | current) ^ state & 0x106;
            }

            // & 0x3f then + 32 gives the same 32..95 range as encodeString.
            out.append((char) (((Integer.rotateLeft(mix - ((this.seed | acc) ^ acc & 0x95), 2) - acc ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 chars, read from last to first, ending a piece when the low two bits of
     * the check value are both 0.
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 118867070;
        int mask = reverseBytes ^ 0x715c47e;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);

            state ^= state - mask;
            int mix = acc - ((acc | ch) ^ acc & 0xb2 ^ (this.seed + state) * 7);

            // The body runs once with rounds 0 inside. In the else branch, mix ^= mix ^ rounds
            // leaves mix equal to rounds, which is 0.
            for (int rounds = 1; rounds-- > 0;) {
                if ((mask + mask) * 949 < state) {
                    state ^= state >> (ch & 0x1f) ^ mask >> (this.seed & 0x1f);
                } else {
                    mix ^= mix ^ rounds;
                }
            }

            // Parses as mix ^ (mix - mask).
            acc = mix ^ mix - mask;

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 28) - mask ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * The while loop resets state to a fixed constant for each element, so only acc carries
     * information between elements. The low 32 bits of the result are the constant 118867028 for
     * every input.
     */
    public long foldLongsConst(long[] src) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x715c454;
        int len = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < len; i++) {
            long v = src[i];
            // Same high-into-low fold as foldLongs. x enters acc through (acc + x) and
            // highestOneBit(x).
            int x = (int) (v ^ v >>> 32);

            int j = 0;
            while (j < 4) {
                j++;
                state = 17174024;
            }

            state = state + 118867028 * acc - 237734056 + (acc + x) - (118867028 >>> (acc & 0x1f));
            acc += state + acc + (Integer.highestOneBit(x) ^ acc);
        }

        return (long) (Integer.rotateLeft(118867028, 16) ^ state ^ acc) << 32 ^ 118867028 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars from last to first under a salt combined with the field.
     */
    public int hashStringReverse(String s, int seed) {
        int t = seed ^ this.seed;
        int reverse = Integer.reverse(t);
        int mix = 118867473;
        int acc = reverse ^ 0x715c611;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);

            // Four multiplications scale mix by seed to the fourth power modulo 2^32. A seed of 0
            // sets mix to 0.
            for (int j = 0; j < 4; j++) {
                mix *= this.seed;
            }

            acc ^= (acc + acc) * 643 + acc * t;
            t += (mix + mix) * 291;
            int r = mix ^ ((ch | mix) ^ mix & 0x356);

            for (int j = 0; j < 4; j++) {
                // (acc & 0x2c2) ^ acc clears acc's bits that are set in 0x2c2, then adds r ^ acc.
                acc = (acc & 0x2c2 ^ (acc | acc)) + (r ^ acc);
                r += (Integer.reverse(t) ^ acc) + ((t | j) ^ t & 0x16f);
            }

            mix = (r + r) * 815 + ((r | t) ^ r & 0x1fe);
        }

        return Integer.rotateLeft(mix, 20) + acc ^ t;
    }

    /**
     * Renames keys like prefixMapKeys. state is multiplied by key hashes in one branch and carries
     * over, so each tag depends on all earlier keys.
     */
    public Map<String, String> tagMapKeysAlt(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 118866965;
        int mix = reverse ^ 0x715c415;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String nk = String.valueOf(e.getKey());
            int h = nk.hashCode();

            int base = mix - (state >>> (this.seed & 0x1f) ^ mix - state);
            acc = base - acc;

            // Parses as (state - h) & 3, giving 0..3.
            switch (state - h & 3) {
                case 0:
                    acc -= (base << (base & 0x1f)) - Integer.rotateLeft(base, acc & 0x1f);
                    break;
                case 1:
                    state *= h;
                    break;
                case 2:
                    acc ^= Integer.reverse(h) ^ acc;
                    break;
                default:
                    acc = (state + base) * 771;
                    break;
            }

            int d = base + (h + base) * 787;

            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                // Signed comparison of a possibly wrapped sum.
                if (state + current >= d) {
                    acc ^= (current + d) * 987 - ((d | state) ^ d & 0x182);
                } else {
                    d += (Integer.reverse(d) ^ state) - (d + acc);
                }
            }

            mix = d ^ ((acc | d) ^ acc & 0x157);

            // Unsigned lowercase hex suffix. A later duplicate new key keeps the later value.
            String kk = prefix + nk + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 chars from last to first, choosing among four updates per char.
     */
    public int hashStringReverseAlt(String s, int seed) {
        int t = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int mix = 118866922;
        int acc = reverseBytes ^ 0x715c3ea;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);

            int rotated = Integer.rotateLeft(mix, t & 0x1f);
            int shift = ch & 0x1f;
            int d = rotated ^ (t << shift) + (t + rotated);
            int current = this.seed;

            // Parses as (d << (current & 0x1f)) & 3. When the seed's low five bits are 2 or more,
            // the two low bits are zero and case 0 runs.
            switch (d << (current & 0x1f) & 3) {
                case 0:
                    mix += Integer.highestOneBit(current) ^ mix;
                    break;
                case 1:
                    t = (mix | current) ^ mix & 0x163 ^ Integer.rotateRight(d, shift);
                    break;
                case 2:
                    mix += (Integer.reverseBytes(current) ^ mix) + (mix << shift);
                    break;
                default:
                    t = Integer.rotateLeft(d, current & 0x1f) - (t >> shift);
                    break;
            }

            acc = (d + mix) * 971;
        }

        return Integer.rotateLeft(mix, 29) + acc ^ t;
    }

    /**
     * Maps up to 32 ints to an array of the same capped length, with state, acc and mix carried
     * between elements.
     */
    public int[] mixIntsShift(int[] src) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 118866881;
        int mix = reverseBytes ^ 0x715c3c1;

        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = src[i];
            int base = (state | mix) ^ mix & 0x3d2;
            // v sets only the left shift applied to base. For example, v = 33 shifts by 1.
            int d = mix - (base << (v & 0x1f));
            acc += ((acc | acc) ^ acc & 0x1ff) + (d ^ d);
            Integer.rotateRight(base, base & 0x1f);

            for (int j = 0; j < 4; j++) {
                acc = d >>> (d & 0x1f);
            }

            // Parses as mix = d ^ ((base * d) - ((v | base) ^ (base & 0x2e7))).
            mix = d ^ base * d - ((v | base) ^ base & 0x2e7);
            state = base + ((Integer.bitCount(1) ^ mix) + base * acc);
            out[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value enters through its folded 32 bits
     * multiplied by state.
     */
    public long foldLongsMix(long[] src) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 118866539;
        int mix = reverse ^ 0x715c26b;
        int len = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < len; i++) {
            long v = src[i];
            // The cast applies to the folded value before the multiplication, so (int)(v ^ v >>>
            // 32) * state is a wrapping int product.
            int d = state + (((acc | mix) ^ acc & 0x36f) - (int) (v ^ v >>> 32) * state);
            int rounds = 3;
            mix -= mix * d;

            // The loop runs with step 2, 1 and 0. step only matters in the else branch.
            for (int step = 3; step-- > 0;) {
                if ((acc + acc) * 491 != d) {
                    mix -= Integer.rotateLeft(acc, d & 0x1f) - Integer.rotateLeft(d, this.seed & 0x1f);
                } else {
                    d ^= (d + step) * 267;
                }
            }

            do {
                acc -= (acc + mix) * 25 + (this.seed + acc) * 153;
            } while (--rounds > 0);

            // mix ^ mix is 0, so state becomes -((acc | mix) ^ (acc & 0x182)).
            state = (mix ^ mix) - ((acc | mix) ^ acc & 0x182);
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts items like countOccurrences: trimmed item plus a 0..1f hex tag, in first-seen order.
     * The tag comes from a different state chain.
     */
    public Map<String, Integer> countOccurrencesAlt(String[] src) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 118867011;
        int mix = reverse ^ 0x715c443;

        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = src[i];
            int h = item == null ? 0 : item.hashCode();
            int shift = state & 0x1f;

            // Adds 2 * state three times, so mix grows by 6 * state, wrapping.
            for (int j = 0; j < 3; j++) {
                mix += state + state;
            }

            acc -= mix >>> (mix & 0x1f);
            // mix ^= mix - h brings the item's hash in, so different items steer the tag
            // differently.
            mix ^= mix - h;
            int d = Integer.rotateLeft(acc, shift) - ((this.seed | acc) ^ acc & 0x37);

            int rounds = 3;
            do {
                acc -= d ^ d ^ (Integer.reverseBytes(mix) ^ mix);
                d ^= acc - d;
            } while (--rounds > 0);

            state = d - ((Integer.lowestOneBit(this.seed) ^ acc) + (d + mix) * 623);

            String raw = src[i];
            // Null entries use "" as the base key. & 0x1f limits the tag to one or two lowercase
            // hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(key, next);
        }

        return out;
    }
}
