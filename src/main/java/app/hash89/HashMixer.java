/*
 * Turns strings, int and long arrays, double arrays, matrices, key pairs and string maps into
 * derived values by running short integer loops over local mix, seed and drift variables. Their
 * starting values come from literals and from the shared state field. No method writes state and
 * none keeps results between calls, so calls can be made in any order. Only the BitMixer3 call in
 * delegateMix depends on code outside the class. The split methods add each scanned character to
 * the current piece and close that piece when a masked test on the mixed values is zero. The sort
 * methods first compute one mixed int per element and then insertion-sort those ints, and the fold
 * methods pack two 32-bit results into one long.
 */
package app.hash89;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash137.BitMixer3;

/**
 * Deterministic bit-mixing routines over strings, maps and arrays. Every result depends only on the
 * input and on {@link #state}; inputs are capped (64 characters, 32 array elements, 16x16 matrices).
 */
public final class HashMixer {
    public final long salt = 204_313_291L;
    /**
     * Starting value that every method reads, usually as the first mix value or as a shift amount
     * through state & 0x1f. No method here assigns it, so repeated calls give the same results
     * until a caller changes this public field.
     */
    public int state = 692_721;

    /**
     * Splits text into consecutive pieces for at most its first 64 characters, reading them from
     * position limit-1 down to 0. The pieces therefore hold characters in reverse order: for
     * "hello" the tokens joined together read "olleh". A null or empty text returns an empty list.
     * Characters beyond index 63 are never read.
     */
    public List<String> splitWords(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_815;
        int drift = reversed ^ 0xc2d94d7;

        // Treating null as the empty string makes limit zero, so the loop is skipped and the empty
        // token list is returned.
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            // For "abc", scan 0, 1 and 2 read 'c', 'b' and 'a' in that order.
            char ch = input.charAt(limit - 1 - scan);
            int step = drift - (mix + mix) * 139;
            // Masking with 0x1f keeps the rotation distance between 0 and 31.
            int span = seed & 0x1f;
            // The final & 3 leaves 0 to 3, and choices 2 and 3 both take the last branch.
            int choice = Integer.rotateLeft(mix, span) & 3;
            if (choice == 0) {
                step -= state ^ step ^ seed * state;
            } else if (choice == 1) {
                mix += Integer.rotateRight(seed, span);
            } else {
                mix -= seed ^ step;
            }
            int rotated = Integer.rotateRight(mix, step & 0x1f);
            seed -= Integer.highestOneBit(state) ^ seed;
            // The character enters the state here through rotated * ch, so later cut decisions
            // depend on every character read so far.
            mix = rotated + (step + seed + rotated * ch);
            drift = step + (Integer.rotateRight(mix, state & 0x1f) ^ mix >> (mix & 0x1f));
            // The character is appended before the cut test, so a cut closes a token that ends
            // with the current character and no token is ever empty.
            word.append(ch);

            // Cut a token whenever the mixed state hits the gate mask
            if (((Integer.rotateLeft(seed, 13) - drift ^ mix) & 6) == 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
        }

        // Any characters read after the last cut are kept as a final token here. Without this step
        // they would be dropped from the result.
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    /**
     * Copies each source entry into a new insertion-ordered map. The new key is namespace, then
     * the original key, then a hex suffix computed from the running mix, and the value is
     * converted with String.valueOf. mix, seed and drift carry over from one entry to the next, so
     * a key's suffix depends on its own hashCode, on the keys before it and on the source's
     * iteration order. A null source gives an empty map, and a null namespace adds no prefix.
     */
    public Map<String, String> hashKeysOne(Map<String, String> source, String namespace) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_899;
        int drift = reversed ^ 0xc2d952b;
        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }

        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> item : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below never sees
            // null.
            String key = String.valueOf(item.getKey());
            int raw = key.hashCode();
            // The key's hashCode is not mixed into base. It enters only through the selector shift
            // and the lane-2 sum, so two keys can share a suffix computation path.
            int base = (mix & 0xb0 ^ (mix | seed)) - seed * seed;
            int vector = base - (((base | base) ^ base & 0x399) + (base + drift) * 567);
            int carry = seed - ((seed + seed) * 609 ^ Integer.rotateLeft(seed, state & 0x1f));
            // carry is shifted left by the low five bits of the key's hashCode before masking. Any
            // shift of 2 or more clears the two low bits and gives selector 0.
            int selector = carry << (raw & 0x1f) & 3;
            if (selector == 0) {
                vector ^= Integer.bitCount(drift) ^ carry;
            } else if (selector == 1) {
                drift ^= Integer.reverse(state) ^ vector;
            } else if (selector == 2) {
                vector += drift - state - (raw + vector) * 59;
            } else if (selector == 3) {
                carry = drift >> (vector & 0x1f);
            } else {
                drift = raw * vector;
            }
            // The new mix and seed carry over to the next entry; this is what links each suffix to
            // the entries before it.
            mix = vector - (carry * drift ^ carry - drift);
            seed = carry ^ Integer.lowestOneBit(drift);
            // Integer.toHexString prints the unsigned value without leading zeros, so 255 becomes
            // "ff" and -1 becomes "ffffffff". With namespace "ns:" and key "id", a suffix of 255
            // gives "ns:idff". If two entries build the same full key, the later value replaces
            // the earlier one and keeps the earlier position.
            result.put(ns + key + Integer.toHexString(Integer.rotateLeft(seed, 14) - drift ^ mix),
                    String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Produces one output character per input character for the first 64 characters, reading them
     * from last to first. The first output character is therefore derived from the last character
     * read. Each character changes the state through the lane-1 rotation, the spin shift and the
     * four comparison passes, and those changes carry into later characters.
     */
    public String scrambleText(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_314_120;
        int drift = reversed ^ 0xc2d9608;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder encoded = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            // The unsigned shift fills the top bits with zeros, so weave is never negative when
            // state & 0x1f is at least 1.
            int weave = seed >>> (state & 0x1f);
            // Only the two low bits of weave ^ mix choose the lane, giving values 0 to 3.
            int lane = (weave ^ mix) & 3;
            if (lane == 0) {
                drift += (mix | weave) ^ (mix & 0x1c7);
            } else if (lane == 1) {
                drift = Integer.rotateLeft(drift, ch & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
            } else if (lane == 2) {
                drift *= weave;
            } else if (lane == 3) {
                drift += (state ^ mix) ^ (weave + drift);
            } else {
                drift += ((drift + ch) * 185) ^ (mix + ch);
            }
            // spin takes the character's low five bits; 'A' (65) gives 1 and 'a' (97) also gives
            // 1.
            int spin = ch & 0x1f;
            mix ^= Integer.rotateLeft(mix, spin) - (weave ^ drift);
            int base = weave - (weave + mix);
            seed = base + (Integer.rotateLeft(drift, mix & 0x1f) - ((base | mix) ^ base & 0x95));
            // Each of the four passes tests the arithmetic shift mix >> (mix & 0x1f) again, so a
            // branch taken on one pass can change the test for the next.
            for (int pass = 0; pass < 4; pass++) {
                if (mix >> (mix & 0x1f) >= seed) {
                    mix ^= seed + ch ^ mix >> spin;
                } else {
                    drift = (mix + mix) * 213;
                }
            }
            // Map into the printable range 32..95
            encoded.append((char) (((Integer.rotateLeft(seed, 16) ^ mix ^ drift) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Splits the first 64 characters of text into pieces in their original order, and returns them
     * as an array. The pieces joined together equal that prefix. A null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_314_124;
        int drift = reversed ^ 0xc2d960c;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // seed is rebuilt from drift, mix and the old seed before the four inner rounds run,
            // so every character starts from a fresh seed.
            seed = drift - mix - seed * drift;
            int rounds = 4;
            // The decrement happens before the test, so the body runs exactly four times, with
            // rounds 4, 3, 2 and 1.
            do {
                if (drift - seed < rounds) {
                    seed += drift - mix;
                } else {
                    mix ^= mix + mix - mix * seed;
                }
            } while (--rounds > 0);
            // Multiplying drift by the character is where the text enters the state.
            mix = (mix ^ (drift + drift) * 975) - (Integer.rotateLeft(seed, state & 0x1f) + drift * ch);
            piece.append(ch);
            // Only bit 0 of the combined value decides a cut, so one character can close a piece
            // by itself.
            if (((Integer.rotateLeft(seed, 3) - drift ^ mix) & 1) == 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
            }
        }

        if (piece.length() > 0) {
            pieces.add(piece.toString());
        }
        // Passing an array of exact size lets toArray fill and return that array.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and returns those ints sorted, not the inputs
     * themselves. The inputs feed seed in order, so each derived value depends on all earlier
     * elements. A null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean needsSort) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_983;
        int drift = reversed ^ 0xc2d957f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int index = 0; index < length; index++) {
            // Addition binds tighter than ^, so this adds values[index] ^ seed ^ (2 * seed). For
            // seed 3 and value 5: 5 ^ 3 is 6, 6 ^ 6 is 0, and seed stays 3.
            seed += values[index] ^ seed ^ seed + seed;
            mix ^= seed + seed;
            int rounds = 4;
            // The do-while body runs four times. drift is recomputed from state and mix on every
            // round, so only the last round's drift survives.
            do {
                seed ^= drift * drift ^ Integer.rotateRight(mix, mix & 0x1f);
                drift = (state + mix) * 763;
            } while (--rounds > 0);
            for (int pass = 0; pass < 2; pass++) {
                // The product can overflow, so the test compares wrapped int values and either
                // branch may run for any drift.
                if ((drift + drift) * 103 > drift) {
                    seed -= Integer.rotateRight(drift, drift & 0x1f);
                } else {
                    seed += ((drift | mix) ^ drift & 0x173) + ((mix | mix) ^ mix & 0x141);
                }
            }
            drift = drift * mix ^ Integer.rotateLeft(drift, seed & 0x1f);
            // The expression evaluates as (rotateLeft(seed, 26) + drift) ^ mix because + binds
            // tighter than ^.
            result[index] = Integer.rotateLeft(seed, 26) + drift ^ mix;
        }

        // Insertion sort; the flag selects descending order
        for (int i = 1; i < length; i++) {
            // probe holds the element being placed while larger or smaller entries to its left are
            // shifted one slot right. For [1, 3, 2] with the flag set, the result is [3, 2, 1].
            int probe = result[i];
            int cursor = i - 1;
            // Equal values stop the shift, so equal entries keep their relative order.
            while (cursor >= 0 && (needsSort ? result[cursor] < probe : result[cursor] > probe)) {
                result[cursor + 1] = result[cursor];
                cursor--;
            }
            // cursor + 1 is the first slot whose left neighbour does not need to move; when every
            // neighbour moved, cursor is -1 and probe goes to index 0.
            result[cursor + 1] = probe;
        }
        return result;
    }

    /**
     * Builds a prefixed, suffixed copy of source like the other key hashers. Here the key's
     * hashCode enters base and reach directly, and its bit reversal enters drift. Because drift
     * and mix carry across entries, reordering the source changes the suffixes.
     */
    public Map<String, String> hashKeysTwo(Map<String, String> source, String namespace) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_714;
        int drift = reversed ^ 0xc2d9472;
        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }

        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int raw = key.hashCode();
            // drift - state is added to the hashCode mix, so the same key gets a different base
            // when state changes.
            int base = drift + ((drift ^ raw) + (drift - state));
            int reach = seed + (base + raw);
            drift = base + (Integer.reverse(raw) ^ reach);
            int lift = drift * mix;
            int shape = reach - ((mix + mix) * 685 + lift);
            // Subtraction binds tighter than &, so this is (shape - mix) & 3, a lane from 0 to 3.
            int lane = shape - mix & 3;
            if (lane == 0) {
                drift ^= (shape >>> (state & 0x1f)) - shape * mix;
            } else if (lane == 1) {
                mix = lift;
            } else if (lane == 2) {
                mix += shape;
            } else if (lane == 3) {
                drift += (mix ^ mix) - state * mix;
            } else {
                shape += (shape + shape) * 423 - Integer.rotateLeft(drift, drift & 0x1f);
            }
            // seed is rebuilt from shape, mix and state, so the lanes' effects reach the suffix
            // below.
            seed = shape + (mix + state + (shape >>> (state & 0x1f)));
            result.put(ns + key + Integer.toHexString(Integer.rotateLeft(seed, 16) ^ mix ^ drift),
                    String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Folds at most 32 longs, in array order, into one long. Each element contributes the xor of
     * its two 32-bit halves, and the running seed, drift and mix are packed into the result. A
     * null or empty array skips the loop and packs the initial values.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_437;
        int drift = bits ^ 0xc2d935d;
        int span = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < span; index++) {
            long held = values[index];
            // The low 32 bits of held ^ (held >>> 32) are the xor of the two halves. For
            // 0x0000000100000002 this gives 1 ^ 2 = 3.
            int echo = (int) (held ^ held >>> 32);
            int carry = mix + seed * mix;
            int shape = (seed << (seed & 0x1f)) + seed;
            int pass = 4;
            // The loop runs four times. carry + carry is always even and so never equals 15, which
            // means the first branch runs on every pass.
            do {
                if (carry + carry != 15) {
                    drift = (drift | shape) ^ shape & 0x2e2 ^ Integer.rotateLeft(drift, carry & 0x1f);
                } else {
                    carry ^= Integer.rotateRight(shape, shape & 0x1f);
                }
            } while (--pass > 0);
            int noise = carry ^ shape;
            seed = noise ^ noise ^ shape ^ carry >> (echo & 0x1f);
            // echo enters mix twice, directly and through seed's shift distance, so each element
            // affects both halves of the result.
            mix = carry ^ (echo ^ carry ^ (Integer.highestOneBit(drift) ^ seed));
        }
        // The first expression is cast to long and shifted into the high 32 bits. seed &
        // 0xffffffffL zero-extends seed, so for seed -1 the low half is 0xffffffff and the high
        // half is untouched.
        return (long) (Integer.rotateLeft(seed, 19) + drift ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Like the other sort methods, maps each of at most 32 inputs to a mixed int and
     * insertion-sorts the mixed values. It starts drift from Integer.reverse(state) and collects
     * four staged terms per element. A set needsSort flag puts larger values first.
     */
    public int[] orderInts(int[] values, boolean needsSort) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_971;
        int drift = reversed ^ 0xc2d9573;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int index = 0; index < length; index++) {
            // A new four-slot array is built per element. Every slot is summed into mix in the
            // loop below, so the input reaches mix through stage[1].
            int[] stage = new int[4];
            int push = values[index];
            int lane = drift - (seed ^ mix);
            stage[0] = seed + mix;
            stage[1] = push * mix;
            stage[2] = seed - lane;
            stage[3] = mix * lane;
            for (int i = 0; i < 4; i++) {
                // All four staged terms are combined with lane and the highest set bit of seed
                // before being added to mix.
                mix += stage[i] ^ lane ^ (Integer.highestOneBit(seed) ^ lane);
            }
            int phase = lane + ((state ^ seed) + (mix ^ seed));
            int pass = 2;
            // The body runs with pass 2 and then pass 1.
            do {
                if (phase - pass == phase) {
                    mix ^= (seed | phase) ^ seed & 0x218;
                } else {
                    seed -= (state + mix) * 73 ^ (Integer.reverseBytes(pass) ^ phase);
                }
            } while (--pass > 0);
            drift = phase + (state * phase + ((mix | mix) ^ mix & 0x110));
            mix -= Integer.rotateRight(mix, drift & 0x1f);
            result[index] = Integer.rotateLeft(seed, 6) - drift ^ mix;
        }

        // The insertion sort works as in sortInts: with needsSort set the order is descending, and
        // with it clear the order is ascending.
        for (int i = 1; i < length; i++) {
            int probe = result[i];
            int cursor = i - 1;
            while (cursor >= 0 && (needsSort ? result[cursor] < probe : result[cursor] > probe)) {
                result[cursor + 1] = result[cursor];
                cursor--;
            }
            result[cursor + 1] = probe;
        }
        return result;
    }

    /**
     * Combines two keys and state into one int. The keys are first xored, but leftKey is also used
     * for the shift distance and in the final sum. Swapping the two keys can therefore change the
     * result even though the starting mix is the same.
     */
    public int mixPair(int leftKey, int rightKey) {
        int mix = rightKey ^ leftKey ^ state;
        int seed = Integer.bitCount(mix) ^ 0xc2d93ff;
        // Three passes run with sequence 0, 1 and 2. The shift distance leftKey & 0x1f stays the
        // same on every pass.
        for (int sequence = 0; sequence < 3; sequence++) {
            if (mix - mix != sequence) {
                seed ^= mix >> (leftKey & 0x1f);
            } else {
                mix += Integer.reverseBytes(204_313_599) ^ mix;
            }
        }
        // offset measures seed against the literal that also feeds core on the next lines, so both
        // depend on the same difference.
        int offset = seed - 204_313_599;
        int skew = seed ^ seed - state;
        int core = 204_313_599 - skew * offset;
        // The loop runs once, with pass 1.
        for (int pass = 1; pass > 0; pass--) {
            if ((Integer.bitCount(core) ^ core) != offset) {
                skew ^= state + skew;
            } else {
                core ^= (offset | offset) ^ offset & 0x396;
            }
        }
        // Java evaluates this as (leftKey + core) ^ rotateLeft(core, 6) ^ skew, because + binds
        // tighter than ^.
        return leftKey + core ^ Integer.rotateLeft(core, 6) ^ skew;
    }

    /**
     * Splits the first 64 characters into tokens in their original order and returns a mutable
     * list. A token is closed whenever bit 0 of the combined value is zero. Null or empty text
     * gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_503;
        int drift = reversed ^ 0xc2d939f;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // The shift binds tighter than &, so the lane is (mix >> (drift & 0x1f)) & 3.
            int lane = mix >> (drift & 0x1f) & 3;
            if (lane == 0) {
                seed += Integer.bitCount(state) ^ seed;
            } else if (lane == 1) {
                int shifted = mix << (state & 0x1f);
                drift = drift ^ Integer.reverseBytes(drift) ^ shifted;
            } else if (lane == 2) {
                drift += mix << (state & 0x1f);
            } else if (lane == 3) {
                // Lane 3 replaces drift with seed + ch before adding the masked mix term. This is
                // the only lane where the character sets drift directly.
                drift = seed + ch;
                drift += (mix | seed) ^ mix & 0x3d1;
            } else {
                seed ^= drift >>> (seed & 0x1f) ^ seed + ch;
            }
            // After the lane step, drift always subtracts seed * mix. The product wraps on
            // overflow.
            drift -= seed * mix;
            // One swirl distance, 0 to 31, is used for both unsigned shifts of seed and base.
            int swirl = seed & 0x1f;
            int base = (mix ^ drift) - (seed >>> swirl);
            int curl = (Integer.bitCount(base) ^ seed) + (base >>> swirl);
            mix = curl - (seed * drift - curl * curl);
            current.append(ch);
            if (((Integer.rotateLeft(seed, 23) + drift ^ mix) & 1) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Reduces text, the caller's seed and state to one int. seed ^ state starts mix, its bit
     * reversal starts tail, and the loop updates mix, drift and tail once per character position
     * for at most 64 positions. A null or empty text returns the value computed from the starting
     * variables.
     */
    public int digestString(String text, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int drift = 204_313_610;
        int tail = reversed ^ 0xc2d940a;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int scan = 0; scan < limit; scan++) {
            input.charAt(limit - 1 - scan);
            // span takes the low five bits of tail, so rotations are between 0 and 31.
            int span = tail & 0x1f;
            int curl = drift ^ Integer.rotateRight(drift, span);
            mix ^= Integer.rotateRight(curl, mix & 0x1f) ^ mix * tail;
            drift = curl - (Integer.rotateRight(curl, curl & 0x1f) - Integer.rotateLeft(tail, span));
            // Each of the three folds either adds twice mix or subtracts mix. The fold index
            // enters the test through mix | fold.
            for (int fold = 0; fold < 3; fold++) {
                if (((mix | fold) ^ mix & 0x35c) > fold) {
                    drift += mix + mix;
                } else {
                    drift -= mix;
                }
            }
            tail += (tail | drift) ^ tail & 0x1a8;
        }
        // Evaluates as (rotateLeft(drift, 10) + tail) ^ mix.
        return Integer.rotateLeft(drift, 10) + tail ^ mix;
    }

    /**
     * Copies source into an insertion-ordered map with namespace prefix and hex suffix. The suffix
     * comes only from mix, seed and drift, which advance once per entry. The n-th entry's suffix
     * therefore depends on n and state and not on the key text. Values are converted with
     * String.valueOf.
     */
    public Map<String, String> hashKeysThree(Map<String, String> source, String namespace) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_363;
        int drift = reversed ^ 0xc2d9313;
        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }

        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            // doubled is taken from seed before seed can change in the else branch, and it also
            // advances drift below.
            int doubled = seed + seed;
            int tremble = mix - (doubled - (state ^ drift));
            // The same subtraction and xor are applied four times. seed, drift and state stay
            // fixed during these passes.
            for (int pass = 0; pass < 4; pass++) {
                tremble = tremble - seed ^ drift - state;
            }
            drift += doubled;
            // The multiply wraps, so the first branch runs only when the wrapped product happens
            // to equal drift exactly.
            if ((drift + tremble) * 59 == drift) {
                int shifted = drift + (doubled * 835 - Integer.rotateRight(seed, tremble & 0x1f));
                drift = shifted ^ tremble + tremble - (shifted + shifted) * 651;
            } else {
                seed = (Integer.lowestOneBit(drift) ^ tremble) + (Integer.bitCount(drift) ^ tremble);
            }
            mix = tremble - (Integer.reverseBytes(tremble) ^ drift);
            result.put(ns + key + Integer.toHexString(Integer.rotateLeft(seed, 8) - drift ^ mix),
                    String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 13 buckets. Each character
     * adds a weight of 1 to 4 to one bucket, so for 10 characters the counts sum to between 10 and
     * 40. Null or empty text gives 13 zeros.
     */
    public int[] histogramThirteen(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_683;
        int rhythm = reversed ^ 0xc2d9453;

        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        int[] buckets = new int[13];

        for (int scan = 0; scan < size; scan++) {
            char ch = input.charAt(size - 1 - scan);
            // Multiplication binds tighter than +, and + tighter than ^, so this is mix ^ (seed +
            // rhythm + rhythm * ch).
            int base = mix ^ seed + rhythm + rhythm * ch;
            int drift = rhythm + base;
            int lane = (base ^ drift) & 3;
            if (lane == 0) {
                drift ^= ch * drift ^ drift + drift;
            } else if (lane == 1) {
                base -= ((ch | seed) ^ seed & 0xae) + Integer.rotateLeft(drift, drift & 0x1f);
            } else if (lane == 2) {
                seed += (base | drift) ^ base & 0xad;
            } else {
                drift += base ^ base;
            }
            mix = base ^ (seed >>> (base & 0x1f)) - (base + drift);
            rhythm = drift ^ (Integer.reverse(state) ^ seed);
            // seed is reduced by rhythm * seed after rhythm is updated, so the bucket offset below
            // sees the new values of both.
            seed -= rhythm * seed;

            // Clearing the sign bit makes offset non-negative, so offset % 13 is 0 to 12. A
            // negative offset would give a negative index and throw.
            int offset = (Integer.rotateLeft(seed, 15) + rhythm ^ mix) & 0x7fffffff;
            // (rhythm & 3) + 1 gives a weight from 1 to 4.
            buckets[offset % 13] += (rhythm & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fills 14 buckets, one update per character position for at most 64 positions. Each update
     * adds 1 to 4, so the buckets sum to between n and 4n for n positions. mix and drift carry
     * from one position to the next.
     */
    public int[] histogramFourteen(String text) {
        int mix = state;
        int drift = Integer.reverse(mix) ^ 0xc2d9473;

        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        int[] buckets = new int[14];

        for (int scan = 0; scan < size; scan++) {
            input.charAt(scan);
            // Four passes each either add drift plus a literal to mix or rotate mix by state &
            // 0x1f. The test compares against the pass index.
            for (int pass = 0; pass < 4; pass++) {
                if ((Integer.bitCount(pass) ^ mix) <= pass) {
                    mix += drift + 204_313_715;
                } else {
                    mix = Integer.rotateLeft(mix, state & 0x1f);
                }
            }
            int curl = mix ^ drift;
            Integer.rotateLeft(curl, 19);
            Integer.bitCount(state);
            for (int fold = 0; fold < 2; fold++) {
                // Each fold replaces curl with curl ^ (curl + drift), so two folds mix drift in
                // twice.
                curl ^= curl + drift;
            }
            drift += Integer.reverse(curl) ^ drift;
            mix = curl ^ drift * drift + (curl + drift);

            // The sign bit is cleared before the modulo, so the bucket index is 0 to 13.
            int offset = (Integer.rotateLeft(204_313_715, 7) ^ mix ^ drift) & 0x7fffffff;
            buckets[offset % 14] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals for at most 32 elements. totals[i] is minus the sum of the packed
     * values from element 0 through i, with long arithmetic wrapping on overflow. For packed
     * values 5 and 7, the totals would be -5 and -12. A null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_856;
        int drift = reversed ^ 0xc2d9500;

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            int step = values[i];
            seed -= Integer.rotateLeft(drift, drift & 0x1f);
            // The element enters here as (drift + step) * 489, with int overflow wrapping.
            drift = (drift ^ mix) - (drift + step) * 489;
            for (int pass = 0; pass < 3; pass++) {
                // The three passes do not feed mix into itself except through the rotation
                // distance mix & 0x1f, so the last pass sets the final value.
                mix = Integer.rotateRight(drift, mix & 0x1f) ^ drift >> (drift & 0x1f);
            }
            // The branch runs only when drift ^ step is exactly 28. In every other case seed is
            // rebuilt from state and mix.
            if ((drift ^ step) == 28) {
                int doubled = drift + drift;
                mix -= (seed << (seed & 0x1f)) + doubled * 223;
                drift ^= doubled * 13 + ((drift | drift) ^ drift & 0x1e7);
            } else {
                seed = state + mix ^ seed;
            }
            mix = mix - (seed + seed) * 337 - seed * seed;
            // The combined int is cast to long and shifted into the high half. The next line fills
            // the low half with seed, zero-extended.
            long folded = (long) (Integer.rotateLeft(seed, 14) + drift ^ mix) << 32;
            folded ^= seed & 0xffffffffL;
            // Subtracting, not adding, makes each total the previous total minus this element's
            // packed value.
            accum -= folded;
            totals[i] = accum;
        }
        return totals;
    }

    /**
     * Folds at most 32 longs into one long, reading from index size-1 down to 0. For a 40-element
     * array it reads indices 31 down to 0, and indices 32 to 39 are never read. The result packs
     * the mixed value into the high half and seed into the low half.
     */
    public long foldLongsReverse(long[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_517;
        int drift = bits ^ 0xc2d93ad;

        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long held = values[size - 1 - i];
            // Each long is reduced to the xor of its high and low halves before mixing.
            int anchor = (int) (held ^ held >>> 32);
            int base = seed ^ (mix * seed ^ drift - drift);
            int weave = drift + (mix - mix ^ drift + drift);
            int shape = base + ((weave | anchor) ^ weave & 0x1c9 ^ (base + anchor) * 171) - (mix << (weave & 0x1f));
            // state * weave wraps on overflow, so which branch runs can change sign-dependently
            // for large values.
            if (state * weave >= anchor) {
                seed = shape ^ ((shape | shape) ^ shape & 0x226) - ((weave | shape) ^ weave & 0x315);
                weave += (mix | weave) ^ mix & 0x289;
            } else {
                seed = shape - ((weave + anchor) * 311 ^ weave << (shape & 0x1f));
            }
            // drift for the next element is built from weave after a possible update in the first
            // branch, and from this element's anchor.
            drift = weave + (anchor ^ mix);
        }
        return (long) (Integer.rotateLeft(seed, 19) - drift ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into runs in their original order, and returns an array. A
     * run is closed when bit 1 of the combined value is zero. Null or empty text gives an empty
     * array.
     */
    public String[] splitRuns(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_943;
        int drift = reversed ^ 0xc2d9557;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // The arithmetic shift of seed by state & 0x1f keeps its sign, so base depends on
            // whether seed is negative.
            int base = mix - (seed >> (state & 0x1f));
            int shape = base - ((drift + state) * 195 - ((base | drift) ^ base & 0x1a2));
            int edge = seed - (shape >> (seed & 0x1f));
            if (((edge | shape) ^ edge & 0x178) > edge) {
                // The character enters seed in both branches: here through drift | ch, and in the
                // else branch as a rotation distance.
                seed = edge - ((drift | ch) ^ drift & 0x22d);
                shape -= drift >> (state & 0x1f) ^ (Integer.reverse(shape) ^ drift);
            } else {
                seed = edge ^ Integer.rotateLeft(drift, ch & 0x1f) + (shape ^ drift);
            }
            mix = shape ^ (drift & 0x3c2 ^ (drift | shape));
            // drift for the next character uses the new seed shifted by mix & 0x1f, which ties
            // each character's state to the one before.
            drift = (seed >> (mix & 0x1f)) - (state + mix);
            run.append(ch);
            if (((Integer.rotateLeft(seed, 28) + drift ^ mix) & 2) == 0) {
                runs.add(run.toString());
                run.setLength(0);
            }
        }

        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Scales each of at most 32 doubles by a factor (k + 1) / (|drift| + 1), where k is 0 to 127.
     * The denominator is at least 1, so the result's magnitude is at most 128 times the input's.
     * Zero stays zero, and NaN stays NaN. Only the low 32 bits of each input's bit pattern feed
     * the state.
     */
    public double[] scaleDoublesMix(double[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_314_217;
        int drift = bits ^ 0xc2d9669;

        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            // The two slots hold a bit-count term and seed squared. Each slot is consumed by one
            // of the two drift passes below.
            int[] stage = new int[2];
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those
            // bits are all zero, so both give echo 0.
            int echo = (int) Double.doubleToLongBits(values[i]);
            int base = mix ^ mix - state - mix * echo;
            seed ^= (state | base) ^ base & 0x299 ^ seed * seed;
            // spin is 0 to 31 and is used both for the rotation and the arithmetic shift of drift
            // on the next line.
            int spin = echo & 0x1f;
            mix = base + (Integer.rotateLeft(base, spin) + (drift >> spin));
            stage[0] = Integer.bitCount(state) ^ seed;
            stage[1] = seed * seed;
            for (int pass = 0; pass < 2; pass++) {
                drift -= (stage[pass] ^ drift) - ((seed | drift) ^ seed & 0x337);
            }
            // Three passes update seed and then mix. Each pass's seed uses the drift computed
            // above.
            for (int pass = 0; pass < 3; pass++) {
                seed -= (state | seed) ^ seed & 0x1d5 ^ Integer.rotateLeft(drift, seed & 0x1f);
                mix ^= (state + mix) * 975;
            }
            int shift = mix & 0x1f;
            drift ^= (mix >> shift) + (seed >> shift);
            // drift is converted to double before Math.abs, so -2147483648 becomes 2147483648.0
            // and the denominator stays positive.
            result[i] = values[i] * (((Integer.rotateLeft(seed, 20) ^ mix ^ drift) & 0x7f) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return result;
    }

    /**
     * Combines two keys and state into one int with no loop. leftKey enters a second time in lanes
     * 0 and 2, so swapping the keys can change the result.
     */
    public int mixInts(int leftKey, int rightKey) {
        int mix = rightKey ^ leftKey ^ state;
        int bits = Integer.bitCount(mix);
        int drift = 204_313_834;
        int seed = bits ^ 0xc2d94ea;
        // seed comes only from the bit count of mix, so the lane depends only on how many bits of
        // rightKey ^ leftKey ^ state are set.
        int lane = (Integer.lowestOneBit(seed) ^ seed) & 3;
        if (lane == 0) {
            mix -= leftKey + seed - (state + 204_313_834) * 595;
        } else if (lane == 1) {
            drift = 204_313_834 + (seed - state ^ (mix ^ 0xc2d94ea));
        } else {
            // Lane 3 adds mix shifted right without sign by its own low five bits, and lane 2 adds
            // leftKey + seed.
            mix += lane != 2 ? mix >>> (mix & 0x1f) : leftKey + seed;
        }
        int shape = (drift | drift) ^ drift & 0x2b5 ^ seed + mix;
        int skew = drift ^ (mix >> (state & 0x1f)) - (mix ^ shape);
        int core = shape - ((Integer.bitCount(state) ^ skew) + mix * state);
        int outcome = Integer.rotateLeft(skew, core & 0x1f) ^ core * core;
        // The subtraction of core happens before the outer xor, because - binds tighter than ^.
        return outcome ^ Integer.rotateLeft(outcome * core - (outcome << (skew & 0x1f)) ^ skew, 1) - core;
    }

    /**
     * Splits the first 64 characters, read from last to first, into spans and returns them as an
     * array. A span is closed when bits 1 and 2 of the combined value are both zero. Each span
     * holds its characters in reverse reading order.
     */
    public String[] splitBoundaries(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_623;
        int drift = bits ^ 0xc2d9417;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> spans = new ArrayList<>();
        StringBuilder span = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            seed = mix - seed + (drift + mix);
            // The character enters mix through drift * ch, after the masked mix and drift terms
            // are combined.
            mix = mix - (drift - mix - ((mix | drift) ^ mix & 0x2f3)) ^ drift * ch;
            drift = (mix ^ mix) - (seed + seed);
            // The signed rotation of drift is compared with the char value (0 to 65535), so any
            // negative rotation takes the first branch.
            if (Integer.rotateRight(drift, seed & 0x1f) <= ch) {
                int base = mix - mix - (seed + mix);
                drift = base ^ (Integer.bitCount(ch) ^ mix) + Integer.rotateLeft(base, state & 0x1f);
            } else {
                mix ^= seed;
            }
            span.append(ch);
            if (((Integer.rotateLeft(seed, 30) ^ mix ^ drift) & 6) == 0) {
                spans.add(span.toString());
                span.setLength(0);
            }
        }

        if (span.length() > 0) {
            spans.add(span.toString());
        }
        return spans.toArray(new String[spans.size()]);
    }

    /**
     * Splits the first 64 characters into parts in their original order. A part is closed when bit
     * 0 of the combined value is zero. Null or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_460;
        int drift = reversed ^ 0xc2d9374;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // The character enters seed through seed | ch, alongside (mix + seed) * 29.
            seed -= ((seed | ch) ^ seed & 0x1a4) - (mix + seed) * 29;
            drift ^= state ^ drift ^ (Integer.reverseBytes(drift) ^ drift);
            // The test holds when mix is at most 23, including negative values. The exception is
            // Integer.MIN_VALUE, where mix - 1 wraps to Integer.MAX_VALUE and the else branch
            // runs.
            if (mix - 1 <= 22) {
                seed ^= mix * seed;
            } else {
                drift += (state ^ drift) - (mix - drift);
            }
            Integer.highestOneBit(state);
            // Each of the four passes sets drift to 2 * drift + mix, with wrapping.
            for (int pass = 0; pass < 4; pass++) {
                drift += mix + drift;
            }
            mix -= (seed + drift) * 459;
            buffer.append(ch);
            if (((Integer.rotateLeft(seed, 8) + drift ^ mix) & 1) == 0) {
                parts.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters into pieces in their original order. A piece is closed when
     * bit 2 of the combined value is zero, and the result is returned as an array.
     */
    public String[] splitByThird(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_978;
        int drift = bits ^ 0xc2d957a;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> buffers = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // Subtraction binds tighter than &, so the lane is (seed - state) & 3, a value from 0
            // to 3.
            int lane = seed - state & 3;
            if (lane != 0) {
                if (lane != 1 && lane != 2 && lane != 3) {
                    seed -= Integer.rotateLeft(drift, ch & 0x1f) - (drift ^ mix);
                }
            } else {
                mix += (seed | mix) ^ seed & 0x3c6;
            }
            // shifted keeps the sign of mix because >> is arithmetic. It feeds both drift and the
            // new mix.
            int shifted = mix >> (mix & 0x1f);
            drift = seed * shifted;
            mix = shifted - (seed + drift) * 643;
            // The wrapped product must equal seed exactly for the first branch. Otherwise seed
            // gains its own arithmetic shift by state & 0x1f.
            if (mix * drift == seed) {
                drift -= (drift + mix) * 689;
            } else {
                seed += seed >> (state & 0x1f);
            }
            seed ^= (mix | seed) ^ mix & 0x36d ^ (state + seed) * 597;
            buffer.append(ch);
            if (((Integer.rotateLeft(seed, 14) ^ mix ^ drift) & 4) == 0) {
                buffers.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        if (buffer.length() > 0) {
            buffers.add(buffer.toString());
        }
        return buffers.toArray(new String[buffers.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into lines and returns them as an
     * array. A line is closed when bits 0 and 2 of the combined value are both zero. Null or empty
     * text gives an empty array.
     */
    public String[] splitByFive(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_917;
        int drift = bits ^ 0xc2d953d;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            // The shift binds tighter than ^, so spike is seed ^ (seed >> (ch & 0x1f)).
            int spike = seed ^ seed >> (ch & 0x1f);
            if ((Integer.bitCount(drift) ^ mix) > ch) {
                // The char is widened to int before reversing its bytes; 'A' (0x41) becomes
                // 0x41000000.
                drift ^= Integer.reverseBytes(ch);
                spike = spike * drift ^ drift - ch;
            } else {
                mix += state * mix ^ ((drift | spike) ^ drift & 0x33f);
            }
            if (((state | drift) ^ drift & 0x23b) != spike) {
                spike ^= mix ^ mix;
            } else {
                drift = drift ^ spike ^ ((drift | 1) ^ drift & 0xc8);
            }
            // Multiplication binds tighter than +, so shape is spike + 2 * spike * 209, wrapping
            // on overflow.
            int shape = spike + (spike + spike) * 209;
            mix = (drift >>> (shape & 0x1f))
                    - ((mix ^ ((shape | shape) ^ shape & 0x26e ^ (Integer.reverse(drift) ^ drift))) + shape);
            // seed is rebuilt from shape and a self-rotation of drift, which the cut test then
            // rotates by 22.
            seed = shape - Integer.rotateLeft(drift, drift & 0x1f);
            line.append(ch);
            if (((Integer.rotateLeft(seed, 22) + drift ^ mix) & 5) == 0) {
                lines.add(line.toString());
                line.setLength(0);
            }
        }

        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Produces one output character per input character for the first 64, read from last to first,
     * so output position i comes from input position limit-1-i. An empty or null text gives an
     * empty string.
     */
    public String scrambleAlt(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_314_166;
        int drift = reversed ^ 0xc2d9636;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            // Three passes each xor seed with drift rotated by state & 0x1f, then recompute drift
            // from drift, mix and state.
            for (int pass = 0; pass < 3; pass++) {
                seed ^= Integer.rotateLeft(drift, state & 0x1f);
                drift = (drift + mix) * 709 - state * mix;
            }
            for (int pass = 0; pass < 4; pass++) {
                if ((drift + mix) * 161 < drift) {
                    seed ^= (state ^ seed) - (seed ^ drift);
                } else {
                    mix -= mix;
                }
            }
            // The arithmetic shift of drift by its own low five bits is added last, so drift's
            // sign reaches shape.
            int shape = mix + (seed + state + (drift >> (drift & 0x1f)));
            drift ^= state ^ shape;
            // This is where the character enters the state. It reaches mix, and through shifted *
            // 773 it also reaches seed.
            int shifted = ch + drift;
            mix = shape - shifted;
            seed ^= shifted * 773;
            // Map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(seed, 27) - drift ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of at most 32 inputs to one output in the same position, with no sorting. Mixed
     * state carries from element to element, so each output depends on earlier elements. A null
     * array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_783;
        int scale = bits ^ 0xc2d94b7;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Java evaluates this as (scale & 0x116) ^ (scale | scale) ^ (mix << (mix & 0x1f)) ^
            // (mix * mix).
            scale = scale & 0x116 ^ (scale | scale) ^ mix << (mix & 0x1f) ^ mix * mix;
            mix ^= mix + scale;
            int shift = scale & 0x1f;
            // The unsigned shift binds tighter than &, so the lane is (scale >>> shift) & 3.
            int lane = scale >>> shift & 3;
            if (lane == 0) {
                seed ^= Integer.highestOneBit(mix) ^ seed;
            } else if (lane == 1) {
                mix ^= mix >>> shift ^ (Integer.lowestOneBit(state) ^ mix);
            } else if (lane == 2) {
                mix += (state + seed) * 885;
            } else {
                seed += lane != 3 ? Integer.reverseBytes(value) ^ scale : seed ^ scale;
            }
            // Each output is built from seed rotated by 14, mix and scale as they stand after this
            // element's lane step.
            result[i] = Integer.rotateLeft(seed, 14) ^ mix ^ scale;
        }
        return result;
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and insertion-sorts the results. descending
     * puts larger values first, so ascending order turns derived values 5, -2, 9 into -2, 5, 9.
     * The returned array holds the derived values, not the inputs.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_709;
        int drift = bits ^ 0xc2d946d;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int anchor = values[i];
            for (int pass = 0; pass < 2; pass++) {
                // seed >> (seed & 0x1f) is below 2 for negative seeds and for small positive ones,
                // and then mix is reset from seed and drift.
                if (seed >> (seed & 0x1f) < 2) {
                    mix = (seed | drift) ^ seed & 0x27c;
                } else {
                    drift += Integer.highestOneBit(mix) ^ seed;
                }
            }
            int shape = drift - ((drift | drift) ^ drift & 0xe1);
            int base = mix - ((mix | state) ^ mix & 0xdc);
            // Multiplication binds tighter than &, so the lane is ((seed + state) * 105) & 3. This
            // depends only on the two low bits of seed + state.
            int lane = (seed + state) * 105 & 3;
            if (lane == 0) {
                // The input enters through anchor both here, in lane 0, and in the mix update
                // below.
                seed = base - state + (shape - anchor);
            } else if (lane == 1) {
                seed ^= Integer.rotateLeft(shape, seed & 0x1f);
            } else {
                shape -= seed ^ base;
            }
            drift = shape ^ ((shape + seed) * 665 ^ ((base | base) ^ base & 0x138));
            mix = base - (seed - state ^ ((drift | base) ^ drift & 0x1ec)) + (drift - anchor);
            result[i] = Integer.rotateLeft(seed, 20) ^ mix ^ drift;
        }

        for (int i = 1; i < size; i++) {
            int probe = result[i];
            int cursor = i - 1;
            // With descending set, an entry smaller than probe moves right, so larger values end
            // up first.
            while (cursor >= 0 && (descending ? result[cursor] < probe : result[cursor] > probe)) {
                result[cursor + 1] = result[cursor];
                cursor--;
            }
            result[cursor + 1] = probe;
        }
        return result;
    }

    /**
     * Maps each of at most 32 bytes to a new byte. Before the loop, the caller's mask is xored
     * with state. carry, scale and mix carry across bytes, so each output depends on every earlier
     * byte. A null array gives an empty array.
     */
    public byte[] xorBytes(byte[] values, int mask) {
        int mix = mask ^ state;
        int reversed = Integer.reverseBytes(mix);
        int scale = 204_313_668;
        int carry = reversed ^ 0xc2d9444;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[size];

        for (int i = 0; i < size; i++) {
            // A byte widens with sign extension in the int arithmetic below, so 0xFF takes part as
            // -1.
            byte b = values[i];
            // + binds tighter than ^, and << tighter than both, so this adds (scale - b) ^ (carry
            // << (mix & 0x1f)) to scale.
            scale += scale - b ^ carry << (mix & 0x1f);
            int lane = (mix ^ mix) & 3;
            if (lane == 0) {
                scale ^= carry - scale;
            } else if (lane == 1) {
                scale = (scale + mix) * 395;
                scale ^= carry + mix;
            } else if (lane == 2) {
                scale ^= Integer.lowestOneBit(state) ^ mix;
            } else {
                carry += lane != 3 ? Integer.bitCount(state) ^ carry ^ (mix + carry) * 519
                        : (Integer.reverseBytes(b) ^ mix) + (carry ^ b);
            }
            mix ^= (b ^ carry) - (scale - mix);
            carry += Integer.rotateLeft(scale, scale & 0x1f) + (mix + scale);
            // The loop runs with pass 2, 1 and 0. pass only affects the rotation in the else
            // branch.
            for (int pass = 2; pass >= 0; pass--) {
                if (Integer.rotateRight(scale, carry & 0x1f) > scale) {
                    carry -= state ^ mix;
                } else {
                    scale = ((mix | carry) ^ mix & 0x3bf) + Integer.rotateRight(mix, pass & 0x1f);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(scale, 4) + carry ^ mix);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces and returns a mutable
     * list. A piece is closed when bit 1 of the combined value is zero.
     */
    public List<String> splitPieces(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_314_126;
        int drift = bits ^ 0xc2d960e;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            // Four passes each subtract mix shifted arithmetically by drift's low five bits, so
            // drift feeds its own next shift distance.
            for (int pass = 0; pass < 4; pass++) {
                drift -= mix >> (drift & 0x1f);
            }
            int shape = (mix + state) * 805 ^ ((drift | drift) ^ drift & 0x1d2);
            // Every pass sets shape to drift - state, so after these passes shape no longer
            // depends on the value computed on the line above.
            for (int pass = 0; pass < 4; pass++) {
                Integer.highestOneBit(drift);
                shape = drift - state;
            }
            int base = (shape + seed) * 29;
            seed += Integer.bitCount(seed) ^ base ^ Integer.rotateRight(seed, base & 0x1f);
            mix = base + ((base ^ drift) - Integer.rotateLeft(drift, seed & 0x1f));
            drift += (mix | drift) ^ mix & 0xcc;
            // The character is appended but does not enter mix, seed or drift in this method. Only
            // the position count drives the cuts.
            piece.append(ch);
            if (((Integer.rotateLeft(seed, 13) - drift ^ mix) & 2) == 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
            }
        }

        if (piece.length() > 0) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /**
     * Combines two keys with state into one int with no loop. leftKey also sets the shift distance
     * for shape and enters carry in lane 0, so swapping the keys can change the result.
     */
    public int combineInts(int leftKey, int rightKey) {
        int mix = rightKey ^ leftKey ^ state;
        int bits = Integer.bitCount(mix);
        int carry = 204_313_987;
        // Both terms use fixed values apart from bits, so seed depends only on how many bits of
        // rightKey ^ leftKey ^ state are set.
        int seed = (bits ^ 0xc2d9583) + (Integer.highestOneBit(204_313_987) ^ 0xc2d9583);
        int shape = seed ^ (204_313_987 >> (leftKey & 0x1f) ^ Integer.rotateLeft(seed, 3));
        // Multiplication binds tighter than &, so the lane is ((literal + mix) * 447) & 3. Lanes 2
        // and 3 both take the last branch.
        int lane = (204_313_987 + mix) * 447 & 3;
        if (lane == 0) {
            carry = 408_627_974 - leftKey;
        } else if (lane == 1) {
            mix = shape + shape - mix * 204_313_987;
        } else {
            carry = 0xc2d9583 ^ (mix ^ mix);
        }
        // Evaluates as (carry - state) ^ mix ^ (rotateLeft(carry, 16) + shape).
        return carry - state ^ mix ^ Integer.rotateLeft(carry, 16) + shape;
    }

    /**
     * Folds at most 32 longs, in array order, into one long. The halves of each element are xored
     * into folded, which steers the branch. The result has the mixed value in the high half and
     * seed in the low half.
     */
    public long foldLongsMix(long[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_300;
        int drift = reversed ^ 0xc2d92d4;

        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long held = values[i];
            int folded = (int) (held ^ held >>> 32);
            // Three passes each xor seed with a rotation of drift and drift squared. drift does
            // not change inside this loop.
            for (int pass = 0; pass < 3; pass++) {
                seed ^= Integer.rotateRight(drift, seed & 0x1f) ^ drift * drift;
            }
            int step;
            // The branch compares a mixed function of mix with the folded element. This is where
            // the input steers the state.
            if ((Integer.bitCount(mix) ^ mix) <= folded) {
                mix -= seed << (mix & 0x1f);
                drift = seed << (mix & 0x1f);
                step = seed + seed;
            } else {
                step = Integer.reverse(seed) ^ drift;
            }
            int base = drift - step;
            // base is shifted right without sign by a distance built from mix, base and seed,
            // masked to 0 to 31.
            int shape = base + (base >>> ((mix ^ ((base | seed) ^ base & 0x18a)) & 0x1f));
            mix = Integer.rotateRight(shape, state & 0x1f);
            drift = shape + ((Integer.reverse(seed) ^ mix) - (state + shape));
        }
        return (long) (Integer.rotateLeft(seed, 1) + drift ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Derives one int from value and state with no loop over data. span, the low five bits of
     * value, is used as a rotation distance at the start and again near the end.
     */
    public int mixOne(int value) {
        int mix = state ^ value;
        int drift = Integer.reverseBytes(mix) ^ 0xc2d935c;
        int span = value & 0x1f;
        int base = mix + (Integer.rotateLeft(mix, span) ^ drift + drift);
        int shape = 0xc2d935c ^ Integer.rotateLeft(base, 28) + (drift + base);
        int core = shape + (shape - base ^ shape - shape);
        int echo;
        // The test compares a masked form of base with 27, and chooses between two formulas for
        // echo.
        if (((base | 1) ^ base & 0x39d) > 27) {
            echo = base - (drift * drift + Integer.rotateRight(base, core & 0x1f));
        } else {
            echo = base + ((base + core) * 379 ^ state * base);
        }
        int tail = core ^ (echo >> (echo & 0x1f)) - (Integer.reverseBytes(state) ^ drift);
        // Four loops update drift from its own bit reversal and echo, then subtract a rotation of
        // echo from tail. The rotation distance comes from the new drift.
        for (int loop = 0; loop < 4; loop++) {
            drift += Integer.reverse(drift) ^ echo;
            tail -= Integer.rotateRight(echo, drift & 0x1f);
        }
        int outcome = echo + (Integer.rotateRight(echo, span) ^ (tail + tail) * 383);
        return Integer.rotateLeft(tail, 31) ^ outcome ^ drift;
    }

    /**
     * Derives one int from value and state. value is xored in first and subtracted again when span
     * is built.
     */
    public int mixTwo(int value) {
        int mix = state ^ value;
        int drift = Integer.reverse(mix) ^ 0xc2d92e0;
        // The literal is shifted left by mix's low five bits, so its value depends on mix.
        int base = mix - (204_313_312 << (mix & 0x1f));
        int span = 204_313_312 + (base - value);
        // The shift binds tighter than &, so the lane is (drift << (drift & 0x1f)) & 3. Any shift
        // of 2 or more gives lane 0.
        int lane = drift << (drift & 0x1f) & 3;
        if (lane == 0) {
            drift = (base + base) * 797;
        } else if (lane == 1) {
            base += (span + span) * 545 + (value + span) * 237;
        } else if (lane == 2) {
            base ^= (drift + span) * 49 - (base + drift) * 295;
        } else if (lane == 3) {
            span ^= span * span ^ span + base;
        } else {
            drift -= (value + base) * 767;
        }
        // Evaluates as (state | base) ^ (base & 0xc4) ^ (rotateLeft(span, 28) - drift).
        return (state | base) ^ base & 0xc4 ^ Integer.rotateLeft(span, 28) - drift;
    }

    /**
     * Derives one int from value and state. core and seed are stirred three times, then one of
     * three formulas sets outcome before the final rotation.
     */
    public int mixThree(int value) {
        int mix = state ^ value;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_884;
        int drift = reversed ^ 0xc2d951c;
        int core = drift - ((state | drift) ^ drift & 0x1d3 ^ ((mix | 0xc2d951c) ^ mix & 0xa5));
        int rounds = 3;
        // The body runs three times, with rounds 3, 2 and 1. seed's own low five bits set its left
        // shift on each round.
        do {
            seed -= Integer.rotateRight(core, mix & 0x1f) - (seed << (seed & 0x1f));
            core ^= Integer.reverse(core) ^ seed;
        } while (--rounds > 0);
        int lane = 3 & core - core;
        int outcome;
        if (lane == 0) {
            outcome = mix - value + (state + core) * 477;
        } else if (lane == 1) {
            outcome = (seed << (value & 0x1f) ^ mix + value) + seed;
        } else {
            outcome = (mix + mix) * 33 + (Integer.lowestOneBit(core) ^ core);
        }
        int tail = mix + (outcome + mix + (Integer.reverse(core) ^ mix));
        // The rotation covers the whole xor and subtraction. core is then subtracted and tail
        // xored in, with - binding tighter than ^.
        return Integer.rotateLeft(outcome ^ (Integer.highestOneBit(state) ^ outcome) - (tail + core) * 563, 15)
                - core ^ tail;
    }

    /**
     * Derives one int from value and state through three conditional rounds and a final rotation.
     * value enters both as the starting xor and in the value * mix term of core.
     */
    public int mixFour(int value) {
        int mix = state ^ value;
        int drift = Integer.bitCount(mix) ^ 0xc2d954e;
        int core = drift + ((drift + drift) * 993 + value * mix);
        for (int loop = 0; loop < 3; loop++) {
            // The wrapped difference core - literal is compared with mix. The loop index enters
            // the else branch, so each round differs.
            if (core - 204_313_934 <= mix) {
                core ^= core + 204_313_934;
            } else {
                mix ^= 204_313_934 - loop + (core ^ loop);
            }
        }
        int sum = mix + core;
        int shape = core + (sum ^ sum * 347);
        // The rotation distance itself comes from a rotation of mix, masked to 0 to 31.
        int rot = Integer.rotateRight(mix, (Integer.rotateRight(mix, 14) ^ 0xc2d954e) & 0x1f);
        int span = shape ^ (shape ^ rot);
        int outcome;
        if ((Integer.reverse(span) ^ mix) != rot) {
            rot -= span + rot;
            outcome = span + rot;
        } else {
            outcome = rot - span;
        }
        // Evaluates as (rotateLeft(rot, 12) - outcome) ^ mix.
        return Integer.rotateLeft(rot, 12) - outcome ^ mix;
    }

    /**
     * Derives one int from value and state through a three-step countdown loop. value enters at
     * the start and again in the final subtraction.
     */
    public int mixFive(int value) {
        int mix = state ^ value;
        int drift = Integer.reverseBytes(mix) ^ 0xc2d967b;
        int core = 204_314_235 - (Integer.bitCount(drift) ^ drift);
        int span = drift + (mix - core);
        int idx = 3;
        // idx runs 3, 2 and 1. Each step either scales mix by state or adds a masked and shifted
        // mix term to span.
        do {
            if (((span | span) ^ span & 0x238) <= idx) {
                mix -= state * mix;
            } else {
                span += ((mix | idx) ^ mix & 0x8a) - (mix >>> (idx & 0x1f));
            }
        } while (--idx > 0);
        return Integer.rotateLeft(core - (core - core) - (span - value), 18) - span ^ mix;
    }

    /**
     * Maps each of at most 32 inputs to one output in the same position. The input enters only
     * after seed and mix are stirred, through shape, so each output depends on the input and on
     * earlier elements through carried state.
     */
    public int[] transformIntArray(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_314_205;
        int drift = reversed ^ 0xc2d965d;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            seed += (drift >>> (mix & 0x1f)) - (state + drift);
            // The loop body runs once.
            for (int circle = 1; circle > 0; circle--) {
                seed ^= seed << (seed & 0x1f) ^ (state + drift) * 297;
                mix += Integer.reverseBytes(seed) ^ mix;
            }
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            // Each of four passes tests a masked rotated value against 23. In the first branch it
            // folds seed and rotated into mix, and in the other it resets rotated.
            for (int pass = 0; pass < 4; pass++) {
                if (((rotated | state) ^ rotated & 0xd5) != 23) {
                    mix ^= seed * rotated + (rotated + seed);
                } else {
                    rotated = (seed >> (state & 0x1f)) + (mix - state);
                }
            }
            drift = rotated ^ (mix - state ^ (seed + rotated) * 75);
            // value enters twice here, directly and through (drift + value) * 829. The next line
            // uses it a third time.
            int shape = seed ^ value ^ (drift + value) * 829;
            mix = shape - (value + shape) * 577;
            result[i] = Integer.rotateLeft(seed, 10) + drift ^ mix;
        }
        return result;
    }

    /**
     * Scales each of at most 32 doubles by ((k + 1) / (|drift| + 1)), with k from 0 to 127, so
     * magnitudes never exceed 128 times the input. echo, the low 32 bits of the bit pattern, only
     * chooses the lane and the rotation and shift distances.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_314_000;
        int drift = bits ^ 0xc2d9590;

        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            int echo = (int) Double.doubleToLongBits(values[i]);
            // Four passes each xor drift with masked combinations of drift, mix and seed. None of
            // these variables is changed elsewhere inside this loop.
            for (int pass = 0; pass < 4; pass++) {
                drift ^= (drift | mix) ^ drift & 0x376 ^ ((seed | drift) ^ seed & 0x53);
            }
            seed += (drift | seed) ^ drift & 0x3c2;
            int shape = (drift ^ (Integer.reverseBytes(mix) ^ drift)) >>> (seed & 0x1f);
            // The lane combines the bit-reversed echo with shape, and uses only the two low bits.
            int lane = (Integer.reverse(echo) ^ shape) & 3;
            if (lane == 0) {
                mix = mix * mix ^ Integer.rotateRight(shape, echo & 0x1f);
            } else if (lane == 1) {
                shape -= state;
            } else if (lane == 2) {
                seed -= mix * mix - (Integer.highestOneBit(state) ^ mix);
            } else if (lane == 3) {
                seed += (shape | seed) ^ shape & 0x269;
            } else {
                shape ^= (mix + shape) * 771 + (seed << (echo & 0x1f));
            }
            // drift becomes shape squared, wrapping, so its sign depends on the wrapped product.
            // The denominator below still uses its absolute value.
            drift = shape * shape;
            mix += (drift ^ drift) + Integer.rotateLeft(mix, state & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(seed, 8) ^ mix ^ drift) & 0x7f) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return result;
    }

    /**
     * Passes value through the scrambleInt method of a BitMixer3 created on each call, then mixes
     * that result with state. All later steps depend on value only through the returned int.
     */
    public int delegateMix(int value) {
        int scrambled = new BitMixer3().scrambleInt(value);
        int mix = state ^ scrambled;
        int core = 204_314_237 - (Integer.reverse(mix) ^ 0xc2d967d ^ Integer.lowestOneBit(scrambled));
        // The loop runs with round 1 and then round 0. mix first becomes mix + (mix + 1) * 565,
        // and then that value plus itself times 565.
        for (int round = 1; round >= 0; round--) {
            mix += (mix + round) * 565;
        }
        int shape = core - scrambled ^ core - core;
        // The wrapped difference mix - shape is compared with core to choose between rebuilding
        // mix and folding state into core.
        if (mix - shape <= core) {
            int base = Integer.rotateRight(core, scrambled & 0x1f) ^ shape - scrambled;
            mix = base - (shape - base);
        } else {
            core ^= state ^ shape;
        }
        return Integer.rotateLeft(core, 12) - shape ^ mix;
    }

    /**
     * Copies source into an insertion-ordered map with namespace prefix, original key and a hex
     * suffix. The key's hashCode enters anchor, and through anchor it reaches mix, seed and drift.
     * All of these carry over to the next entry, so suffixes depend on entry order.
     */
    public Map<String, String> hashKeysFour(Map<String, String> source, String namespace) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_870;
        int drift = reversed ^ 0xc2d950e;

        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }

        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int raw = key.hashCode();
            int anchor = drift - (seed + raw - (seed - mix));
            // anchor is xored with raw four times. It alternates between two values and ends where
            // it started, while mix absorbs the intermediate values.
            for (int pass = 0; pass < 4; pass++) {
                anchor ^= raw;
                mix = (Integer.reverseBytes(anchor) ^ mix) - (mix ^ Integer.highestOneBit(mix));
            }
            int shape = mix - (seed * seed - (anchor - seed));
            // The test holds when shape - state is 0 or below, after wrapping.
            if (shape - state < 1) {
                anchor += (raw | shape) ^ shape & 0x39c;
            } else {
                shape -= (anchor ^ shape) + ((shape | 1) ^ shape & 0x24);
            }
            seed += (shape | seed) ^ shape & 0x344;
            drift = anchor + ((Integer.reverseBytes(seed) ^ anchor) - Integer.rotateRight(seed, state & 0x1f));
            mix = shape + (Integer.bitCount(drift) ^ shape);
            // Evaluates as rotateLeft(seed, 31) ^ mix ^ drift; the rotation by 31 equals a right
            // rotation by 1.
            result.put(ns + key + Integer.toHexString(Integer.rotateLeft(seed, 31) ^ mix ^ drift),
                    String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens and returns a mutable
     * list. A token is closed when the three low bits of the combined value are all zero.
     */
    public List<String> splitTokensAlt(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_313_656;
        int drift = bits ^ 0xc2d9438;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(limit - 1 - scan);
            // The character enters base through drift - ch, and then seed through base * mix.
            int base = seed - ((mix ^ mix) - (drift - ch));
            seed = base ^ base * mix;
            int shape = mix - (Integer.lowestOneBit(drift) ^ seed);
            // Multiplication binds tighter than &, so the lane is ((seed + state) * 831) & 3.
            int lane = (seed + state) * 831 & 3;
            if (lane == 0) {
                shape += (state | drift) ^ drift & 0xa9 ^ shape * ch;
            } else if (lane == 1) {
                seed += ((drift | shape) ^ drift & 0x3b9) - (seed >> (state & 0x1f));
            } else {
                seed += (state | seed) ^ seed & 0x10b;
            }
            mix = shape + ((drift | ch) ^ drift & 0x3c5);
            // Two passes each add a masked form of seed and (seed + mix) * 143 to drift.
            for (int pass = 0; pass < 2; pass++) {
                drift += (seed | seed) ^ seed & 0xe ^ (seed + mix) * 143;
            }
            drift -= seed >> (state & 0x1f);
            token.append(ch);
            if (((Integer.rotateLeft(seed, 11) + drift ^ mix) & 7) == 0) {
                tokens.add(token.toString());
                token.setLength(0);
            }
        }

        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /**
     * Combines two keys with state into one int. leftKey enters a second time in the rare branch
     * where the masked core and span value equals drift, so swapping the keys can change the
     * result.
     */
    public int mixPairAlt(int leftKey, int rightKey) {
        int mix = rightKey ^ leftKey ^ state;
        int drift = Integer.reverseBytes(mix) ^ 0xc2d945b;
        int core = mix + (drift >>> (state & 0x1f) ^ (drift + drift) * 691);
        int span = 204_313_691 + (Integer.rotateRight(core, 27) - (core ^ drift));
        // The loop runs with round 1 and then round 0. The round number is used in core's update.
        for (int round = 1; round >= 0; round--) {
            if (((core | span) ^ core & 0x324) == drift) {
                drift += drift * leftKey + span * core;
            } else {
                core += (core ^ round) - (span - round);
            }
        }
        for (int pass = 0; pass < 4; pass++) {
            core ^= (span | drift) ^ span & 0x47;
        }
        // The rotation by 12 covers the whole xor and sum expression. drift is then subtracted and
        // core xored in last.
        return Integer.rotateLeft((drift | drift) ^ drift & 0x10e
                ^ span + ((core + state) * 759 - Integer.rotateRight(span, state & 0x1f)), 12) - drift ^ core;
    }

    /**
     * Splits the first 64 characters, in their original order, into tokens returned as an array. A
     * token is closed when the three low bits of a fixed rotated literal xored with mix and seed
     * are all zero.
     */
    public String[] splitTokensThird(String text) {
        int mix = state;
        int seed = Integer.reverseBytes(mix) ^ 0xc2d93b2;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            int lane = mix * mix & 3;
            if (lane == 0) {
                mix ^= ((0xc2d93b2 | mix) ^ 0x322) - (mix + mix) * 811;
            } else if (lane == 1) {
                // The character enters seed here, subtracted from a fixed literal. It also enters
                // mix through its bit count below.
                seed += 204_313_522 - ch;
            } else {
                seed -= seed >>> (state & 0x1f);
            }
            int base = mix + (Integer.rotateRight(seed, seed & 0x1f) - (mix + seed) * 505);
            // Java evaluates this as seed ^ ((base ^ base) - (seed + base)) ^ (masked base terms),
            // because - binds tighter than ^.
            seed = seed ^ (base ^ base) - (seed + base)
                    ^ ((base | 0xc2d93b2) ^ base & 0xaa ^ (base + 204_313_522) * 897);
            int masked = (state | base) ^ base & 0x22e;
            int shape = base ^ Integer.highestOneBit(seed) ^ masked;
            mix = shape + ((Integer.bitCount(ch) ^ shape) - Integer.rotateLeft(shape, state & 0x1f));
            token.append(ch);
            if (((Integer.rotateLeft(204_313_522, 18) ^ mix ^ seed) & 7) == 0) {
                tokens.add(token.toString());
                token.setLength(0);
            }
        }

        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces min(64, max(0, span)) longs. A negative span gives an empty list, and 100 gives 64
     * values. span also starts mix through state ^ span, so two spans above 64 still give
     * different sequences.
     */
    public List<Long> expandLongs(int span) {
        int mix = state ^ span;
        int reversed = Integer.reverse(mix);
        int seed = 204_314_022;
        int drift = reversed ^ 0xc2d95a6;

        ArrayList<Long> values = new ArrayList<>();
        int size = Math.min(64, Math.max(0, span));
        for (int i = 0; i < size; i++) {
            // Subtraction binds tighter than &, so the shift is (size - 1 - i) & 31. For size 40,
            // i = 0 gives 39 & 31 = 7.
            int shift = size - 1 - i & 0x1f;
            int base = seed + (drift ^ seed ^ Integer.rotateRight(mix, shift));
            int shape = mix - (state ^ mix);
            // Four passes subtract the same term, because base and drift do not change inside the
            // loop.
            for (int pass = 0; pass < 4; pass++) {
                shape -= Integer.reverse(base) ^ drift;
            }
            seed = Integer.rotateLeft(shape, shift) + ((drift | shape) ^ drift & 0x2f5);
            mix = shape ^ shape - drift;
            // Each value puts the combined int in the high half and seed, zero-extended, in the
            // low half, and is boxed with Long.valueOf.
            values.add(Long.valueOf((long) (Integer.rotateLeft(seed, 3) ^ mix ^ drift) << 32 ^ seed & 0xffffffffL));
        }
        return values;
    }

    /**
     * Copies source into an insertion-ordered map with namespace prefix and hex suffix. seed is
     * declared outside the loop, so it carries from entry to entry along with mix. The key's
     * hashCode enters only through the masked term and the final mix update.
     */
    public Map<String, String> hashKeysFive(Map<String, String> source, String namespace) {
        int mix = state;
        Integer.reverseBytes(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }

        String ns = namespace == null ? "" : namespace;
        int seed = 204_313_418;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int raw = key.hashCode();
            // base is rebuilt from state and the seed left by the previous entry. The first entry
            // uses the literal.
            int base = state + seed;
            for (int pass = 0; pass < 4; pass++) {
                // The product (mix + seed) * 835 wraps, and it is compared with base on each of
                // the four passes as seed changes.
                if ((mix + seed) * 835 > base) {
                    seed ^= (mix | base) ^ mix & 0x1ef ^ ((base | raw) ^ base & 0x3a5);
                } else {
                    seed = (state ^ base) - (seed ^ Integer.highestOneBit(base));
                }
            }
            int shape = mix + (base ^ seed);
            mix = (shape ^ (Integer.reverse(shape) ^ base) + (shape - base)) + (seed + raw);
            // This entry's seed is replaced by a value built from base and the new mix. The suffix
            // below and the next entry both use it.
            seed = (base + mix) * 139 + (mix - base);
            result.put(ns + key + Integer.toHexString(Integer.rotateLeft(seed, 2) + base ^ mix),
                    String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces returned as an array. A
     * piece is closed when bit 2 of the combined value is zero.
     */
    public String[] splitFourth(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int seed = 204_313_532;
        int drift = reversed ^ 0xc2d93bc;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();

        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            // The character's low five bits set the rotation of drift. This is the only place the
            // character enters the state.
            int part = drift - (drift + mix + Integer.rotateLeft(drift, ch & 0x1f));
            int shape = mix + Integer.rotateLeft(mix, state & 0x1f);
            // Three passes with pass 3, 2 and 1 each rebuild part from its byte-reversed form
            // xored with seed.
            for (int pass = 3; pass > 0; pass--) {
                int swapped = Integer.reverseBytes(part) ^ seed;
                part = swapped + (((state | swapped) ^ swapped & 0x18b) - (swapped ^ seed));
            }
            drift = part - (state + seed) * 779;
            mix = shape - ((seed | drift) ^ seed & 0x2af);
            seed += (Integer.bitCount(mix) ^ drift) + mix * seed;
            piece.append(ch);
            if ((4 & (Integer.rotateLeft(seed, 4) - drift ^ mix)) == 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
            }
        }

        if (piece.length() > 0) {
            pieces.add(piece.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Combines two keys with state into one int. rightKey reaches the result only through drift in
     * shape, while leftKey also sets the rotation distance of span.
     */
    public int mixTail(int leftKey, int rightKey) {
        int mix = rightKey ^ leftKey ^ state;
        int drift = Integer.bitCount(mix) ^ 0xc2d937e;
        // The loop body runs once.
        for (int pass = 1; pass > 0; pass--) {
            mix -= (mix + drift) * 505;
            drift ^= state + mix;
        }
        int span = Integer.rotateLeft(204_313_470, leftKey & 0x1f) + (Integer.lowestOneBit(204_313_470) ^ 0xc2d937e);
        int shape = span * drift - (state ^ drift) ^ drift;
        // Java evaluates this as span ^ (rotateLeft(literal, 24) + shape).
        return span ^ Integer.rotateLeft(204_313_470, 24) + shape;
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and insertion-sorts those ints, with larger
     * values first when descending is set. Each input enters only as the rotation distance
     * values[i] & 0x1f. Inputs 3 and 35 therefore have the same effect, since both have the same
     * low five bits.
     */
    public int[] sortIntsFour(int[] values, boolean descending) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_353;
        int drift = reversed ^ 0xc2d9309;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            mix -= Integer.rotateLeft(seed, values[i] & 0x1f) ^ mix - mix;
            int gap = drift + ((Integer.reverseBytes(state) ^ seed) + ((drift | drift) ^ drift & 0x2a5));
            // Four passes subtract a right rotation and an unsigned shift of gap. The distance
            // comes from seed, which changes on every pass.
            for (int pass = 0; pass < 4; pass++) {
                int shift = seed & 0x1f;
                seed -= Integer.rotateRight(gap, shift) + (gap >>> shift);
            }
            drift = (gap >>> (mix & 0x1f)) - seed * mix;
            result[i] = Integer.rotateLeft(seed, 8) + drift ^ mix;
        }

        for (int i = 1; i < size; i++) {
            int probe = result[i];
            int slot;
            // slot stops at the first entry that must not move, or at -1. probe then goes into
            // slot + 1, and equal values keep their relative order.
            for (slot = i - 1; slot >= 0 && (descending ? result[slot] < probe : result[slot] > probe); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = probe;
        }
        return result;
    }

    /**
     * Returns running totals for at most 32 elements. Each total is the previous total minus a
     * long packed from the mixed int (high half) and seed (low half). Long overflow wraps, and a
     * null array gives an empty array.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_313_523;
        int drift = reversed ^ 0xc2d93b3;

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int base = mix ^ (drift ^ mix);
            // The element enters only here, as seed - value. That value becomes drift for this
            // element's packed value.
            drift = seed - value;
            // Three passes subtract seed rotated right by base & 0x1f, so seed is reduced by
            // rotations of itself.
            for (int pass = 0; pass < 3; pass++) {
                seed -= Integer.rotateRight(seed, base & 0x1f);
            }
            mix = base ^ base - base;
            accum -= (long) (Integer.rotateLeft(seed, 21) ^ mix ^ drift) << 32 ^ seed & 0xffffffffL;
            totals[i] = accum;
        }
        return totals;
    }

    /**
     * Folds a matrix of at most 16 rows and 16 columns per row into one long. Null rows are
     * skipped, and rows may have different lengths. mix and depth carry across cells row by row.
     * The low half of the result is the fixed literal, so only the high half depends on the matrix
     * and state.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = state;
        int depth = Integer.reverseBytes(mix) ^ 0xc2d94af;
        int size = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < size; row++) {
            int[] line = matrix[row];
            // A null row is skipped without changing mix or depth, so it has the same effect as an
            // empty row.
            if (line == null) {
                continue;
            }

            int width = Math.min(line.length, 16);
            for (int col = 0; col < width; col++) {
                int energy = matrix[row][col];
                mix += Integer.rotateLeft(mix, depth & 0x1f) - (mix - 204_313_775);
                // The loop runs with pass 1 and then 0. The cell value only sets the rotation
                // distance energy & 0x1f in the first branch.
                for (int pass = 1; pass >= 0; pass--) {
                    if (Integer.rotateLeft(204_313_775, pass & 0x1f) < depth) {
                        mix -= Integer.rotateRight(depth, energy & 0x1f);
                    } else {
                        mix += (depth | 0xc2d94af) ^ depth & 0x37c;
                    }
                }
                int shifted = mix >>> (mix & 0x1f);
                // depth for the next cell is built from the unsigned shift of mix plus fixed terms
                // and the highest bit of state.
                depth = (Integer.highestOneBit(state) ^ 0xc2d94af ^ ((0xc2d94af | shifted) ^ 0xa1)) + shifted;
            }
        }
        return (long) (Integer.rotateLeft(204_313_775, 15) - depth ^ mix) << 32 ^ 204_313_775 & 0xffffffffL;
    }

    /**
     * Produces one int per input, for at most 32 elements, in the same order. seed, drift and mix
     * are rebuilt for each position from their values at the previous position, and state enters
     * through seed and the shifts.
     */
    public int[] transformIntsAlt(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int seed = 204_314_186;
        int drift = bits ^ 0xc2d964a;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Three passes with pass 2, 1 and 0 each rebuild seed from a squared form of itself,
            // mix's lowest set bit and (drift + pass) * 979.
            for (int pass = 2; pass >= 0; pass--) {
                int base = seed - (seed * seed ^ (seed ^ drift));
                seed = base ^ (Integer.lowestOneBit(mix) ^ base) + (drift + pass) * 979;
            }
            int shape = mix + ((drift ^ seed) + (Integer.highestOneBit(drift) ^ drift));
            int doubled = drift + drift;
            drift = doubled - (seed * doubled - (shape + seed));
            seed += seed - state;
            mix = Integer.highestOneBit(seed) ^ seed;
            // Two passes each subtract drift shifted by state & 0x1f from seed, and then set mix
            // from the new seed.
            for (int pass = 0; pass < 2; pass++) {
                seed -= drift >> (state & 0x1f);
                mix ^= seed ^ mix;
            }
            result[i] = Integer.rotateLeft(seed, 16) - drift ^ mix;
        }
        return result;
    }

    /**
     * Folds at most a 16 by 16 matrix into one long. Null rows are skipped and column counts may
     * differ per row. seed, drift and mix carry across all cells, and the result packs the mixed
     * value in the high half and seed in the low half.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int seed = 204_314_280;
        int drift = reversed ^ 0xc2d96a8;

        int size = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < size; row++) {
            int[] line = matrix[row];
            if (line == null) {
                continue;
            }

            int width = Math.min(line.length, 16);
            for (int col = 0; col < width; col++) {
                int energy = matrix[row][col];
                int base = (state * mix ^ seed + energy) + seed;
                // reverseBytes on the cell value reorders its bytes. For example 0x01020304
                // becomes 0x04030201.
                int swapped = drift ^ (Integer.reverseBytes(energy) ^ drift);
                drift = swapped + (((base | mix) ^ base & 0x117) + Integer.rotateRight(swapped, mix & 0x1f));
                mix ^= Integer.reverseBytes(state) ^ mix;
                int rounds = 3;
                // The body runs three times, with rounds 3, 2 and 1. The cell value sets the
                // arithmetic shift of drift on each round.
                do {
                    if (((mix | rounds) ^ mix & 0x3bf) != drift) {
                        mix += drift >> (energy & 0x1f) ^ Integer.rotateLeft(mix, drift & 0x1f);
                    } else {
                        drift ^= Integer.rotateLeft(drift, drift & 0x1f) + (Integer.reverse(rounds) ^ drift);
                    }
                } while (--rounds > 0);
                seed = base - (mix + energy ^ drift * energy);
                // seed - seed is zero, so the first branch runs exactly when the new seed is zero
                // or negative.
                if (seed - seed >= seed) {
                    seed = (seed + drift ^ seed + seed) + (Integer.rotateRight(drift, mix & 0x1f) + energy * mix);
                } else {
                    drift ^= (seed + drift) * 597;
                }
            }
        }
        return (long) (Integer.rotateLeft(seed, 14) - drift ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Reduces the first 64 characters, in their original order, with the caller's seed and state
     * to one int. Each character sets an unsigned shift of mix, chooses a branch and feeds the
     * tail update. A null or empty text returns the value packed from the starting drift, tail and
     * mix.
     */
    public int digestWithSeed(String text, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int drift = 204_314_285;
        int tail = reversed ^ 0xc2d96ad;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int scan = 0; scan < limit; scan++) {
            char ch = input.charAt(scan);
            int span = ch & 0x1f;
            // mix is shifted right without sign by the character's low five bits. 'a' (97) shifts
            // by 1, and a space (32) leaves mix unchanged.
            mix >>>= span;
            // The masked drift is compared with the char value, so the branch depends on both the
            // character and the running drift.
            if (((drift | drift) ^ drift & 0x27a) >= ch) {
                int base = tail - state + (Integer.bitCount(mix) ^ drift);
                tail = base ^ (base ^ mix) - (base >> span);
            } else {
                drift *= tail;
            }
            drift -= mix * mix ^ ((mix | ch) ^ mix & 0x1bc);
            // Two passes either square tail into itself or reduce mix by drift * state minus a
            // state and mix term.
            for (int pass = 0; pass < 2; pass++) {
                if ((Integer.reverseBytes(tail) ^ drift) < mix) {
                    tail ^= tail * tail;
                } else {
                    mix -= drift * state - (state ^ mix);
                }
            }
            tail -= ch + mix ^ (mix ^ mix);
        }
        // Evaluates as (rotateLeft(drift, 23) + tail) ^ mix.
        return Integer.rotateLeft(drift, 23) + tail ^ mix;
    }
}
